package pl.charmas.android.reactivelocation2.observables.geofence;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import pl.charmas.android.reactivelocation2.observables.BaseLocationObservableOnSubscribe;
import pl.charmas.android.reactivelocation2.observables.ObservableContext;
import pl.charmas.android.reactivelocation2.observables.ObservableFactory;

/**
 * Base for geofence removal; subclasses implement removeGeofences() and the static factories choose between
 * removing by PendingIntent or by id list.
 */
public abstract class RemoveGeofenceObservableOnSubscribe<T> extends BaseLocationObservableOnSubscribe<T> {

	public static Observable<Status> createObservable(
			ObservableContext locationContext,
			ObservableFactory observableFactory,
			PendingIntent intent) {
		// Removal by PendingIntent, handled by RemoveGeofenceByPendingIntentObservableOnSubscribe.
		return observableFactory.createObservable(new RemoveGeofenceByPendingIntentObservableOnSubscribe(locationContext, intent));
	}

	public static Observable<Status> createObservable(
			ObservableContext locationContext,
			ObservableFactory observableFactory,
			List<String> ids) {
		// Removal by request ids, handled by RemoveGeofenceRequestIdsObservableOnSubscribe.
		return observableFactory.createObservable(new RemoveGeofenceRequestIdsObservableOnSubscribe(locationContext, ids));
	}

	RemoveGeofenceObservableOnSubscribe(ObservableContext locationContext) {
		super(locationContext);
	}

	@Override
    protected void onGoogleApiClientReady(GoogleApiClient client, final ObservableEmitter<? super T> emitter) {
		// All work is delegated to removeGeofences(), so a subclass only supplies the removal call and its
		// result handling.
		removeGeofences(client, emitter);
	}

	protected abstract void removeGeofences(GoogleApiClient googleApiClient, ObservableEmitter<? super T> emitter);

}
