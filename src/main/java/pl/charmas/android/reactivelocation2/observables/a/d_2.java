package pl.charmas.android.reactivelocation2.observables.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;

import java.util.List;

import pl.charmas.android.reactivelocation2.observables.e_2;

/**
 * Removes the geofences whose request ids are in the given list.
 */
class d_2 extends c_2<Status> {

	private final List<String> a;

	d_2(pl.charmas.android.reactivelocation2.observables.c_2 locationContext, List<String> ids) {
        super(locationContext);
        this.a = ids;
    }

	@Override
	protected void b(GoogleApiClient googleApiClient, final ObservableEmitter<? super Status> emitter) {
        LocationServices.GeofencingApi
                .removeGeofences(googleApiClient, a)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status result) {
						// The result comes back asynchronously; after disposal it is dropped
						// instead of emitted.
						if (emitter.isDisposed()) {
							return;
						}
						// A successful removal emits its Status once and completes; any other
						// Status becomes an e_2 error.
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
