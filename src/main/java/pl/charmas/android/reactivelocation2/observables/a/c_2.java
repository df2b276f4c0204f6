package pl.charmas.android.reactivelocation2.observables.a;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Base for geofence removal; subclasses implement b() and the static factories choose between
 * removing by PendingIntent or by id list.
 */
public abstract class c_2<T> extends pl.charmas.android.reactivelocation2.observables.a_2<T> {

	public static Observable<Status> a(
			pl.charmas.android.reactivelocation2.observables.c_2 locationContext,
			pl.charmas.android.reactivelocation2.observables.d_2 observableRunner,
			PendingIntent intent) {
		// Removal by PendingIntent, handled by b_2.
		return observableRunner.a(new b_2(locationContext, intent));
	}

	public static Observable<Status> a(
			pl.charmas.android.reactivelocation2.observables.c_2 locationContext,
			pl.charmas.android.reactivelocation2.observables.d_2 observableRunner,
			List<String> ids) {
		// Removal by request ids, handled by d_2.
		return observableRunner.a(new d_2(locationContext, ids));
	}

	c_2(pl.charmas.android.reactivelocation2.observables.c_2 locationContext) {
		super(locationContext);
	}

	@Override
    protected void a(GoogleApiClient client, final ObservableEmitter<? super T> emitter) {
		// All work is delegated to b(), so a subclass only supplies the removal call and its
		// result handling.
		b(client, emitter);
	}

	protected abstract void b(GoogleApiClient googleApiClient, ObservableEmitter<? super T> emitter);

}
