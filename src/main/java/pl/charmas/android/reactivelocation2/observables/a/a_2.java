package pl.charmas.android.reactivelocation2.observables.a;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import pl.charmas.android.reactivelocation2.observables.e_2;

/**
 * Observable that registers the geofences in the request, delivering the returned Status once on
 * success or failing with it on error.
 */
public class a_2 extends pl.charmas.android.reactivelocation2.observables.a_2<Status> {

	private final GeofencingRequest a;
	private final PendingIntent b;

	public static Observable<Status> a(
			pl.charmas.android.reactivelocation2.observables.c_2 locationContext,
			pl.charmas.android.reactivelocation2.observables.d_2 observableRunner,
			GeofencingRequest request,
			PendingIntent intent) {
		// The request and intent are only stored here; addGeofences is called later from a(), once
		// a GoogleApiClient is handed in.
		return observableRunner.a(new a_2(locationContext, request, intent));
	}

	private a_2(pl.charmas.android.reactivelocation2.observables.c_2 locationContext, GeofencingRequest request, PendingIntent intent) {
		super(locationContext);
		this.a = request;
		this.b = intent;
	}

	@Override
	protected void a(GoogleApiClient client, final ObservableEmitter<? super Status> emitter)
	{
		LocationServices.GeofencingApi
				.addGeofences(client, a, b)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						// The result arrives asynchronously, so the subscriber may have disposed
						// by then; nothing is emitted in that case.
						if (emitter.isDisposed()) {
							return;
						}
						// Success gives exactly one item and then completion; a failed Status is
						// wrapped in e_2 and becomes the error.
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
