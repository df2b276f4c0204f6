/*
 * Exercises the geofence observables under Robolectric: adding fences under a broadcast
 * PendingIntent, removing them by request id and by intent, and turning a failed status into an
 * error. Each test sets the network location provider and builds its observable from the shared
 * ObservableContext and ObservableFactory. It subscribes with a TestObserver and flushes the main
 * looper before asserting. It then reads back the ids registered under the intent.
 */
package pl.charmas.android.reactivelocation2.observables.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration;
import pl.charmas.android.reactivelocation2.observables.ObservableContext;
import pl.charmas.android.reactivelocation2.observables.ObservableFactory;
import pl.charmas.android.reactivelocation2.observables.StatusException;

@RunWith(RobolectricTestRunner.class)
public class GeofenceObservablesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Built with the default configuration; factory wraps the same context.
	 */
	private final ObservableContext locationContext =
			new ObservableContext(context, ReactiveLocationProviderConfiguration.builder().build());
	private final ObservableFactory factory = new ObservableFactory(locationContext);

	@Test
	public void addsThenRemovesByIntentAndByIds() {
		// Adding succeeds here with the network provider on; the failure test turns it off.
		setNetworkProvider(true);
		PendingIntent intent = intent("add-remove");

		assertSuccess(add(intent, "hotel", "museum", "port"));
		assertEquals(Arrays.asList("hotel", "museum", "port"), registered(intent));

		// Removing by id drops only that fence and keeps the rest in order.
		assertSuccess(RemoveGeofenceObservableOnSubscribe.createObservable(locationContext, factory, Collections.singletonList("museum")));
		assertEquals(Arrays.asList("hotel", "port"), registered(intent));

		// Removing by intent clears every fence registered under it.
		assertSuccess(RemoveGeofenceObservableOnSubscribe.createObservable(locationContext, factory, intent));
		assertTrue(registered(intent).isEmpty());
	}

	@Test
	public void failedStatusArrivesAsError() {
		setNetworkProvider(false);
		PendingIntent intent = intent("no-network");

		TestObserver<Status> observer = run(add(intent, "station"));

		// The failed status reaches the subscriber inside a StatusException, no value is emitted
		// and nothing is registered.
		observer.assertNoValues().assertError(StatusException.class);
		assertEquals(1000, ((StatusException) observer.errors().get(0)).getStatus().getStatusCode());
		assertTrue(registered(intent).isEmpty());
	}

	private Observable<Status> add(PendingIntent intent, String... ids) {
		GeofencingRequest.Builder request = new GeofencingRequest.Builder();
		// One fence per id, all with the same 200 m circle and entry transition, so only the ids
		// tell them apart.
		for (String id : ids) {
			request.addGeofence(new Geofence.Builder()
					.setRequestId(id)
					.setCircularRegion(51.5, -0.12, 200)
					.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
					.build());
		}
		return AddGeofenceObservableOnSubscribe.createObservable(locationContext, factory, request.build(), intent);
	}

	private void assertSuccess(Observable<Status> observable) {
		TestObserver<Status> observer = run(observable);
		// Success means exactly one status, completion, and isSuccess on that status.
		observer.assertValueCount(1).assertComplete();
		assertTrue(observer.values().get(0).isSuccess());
	}

	private TestObserver<Status> run(Observable<Status> observable) {
		TestObserver<Status> observer = observable.test();
		// Idling runs the callbacks posted to the main looper, so results reach the observer
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return observer;
	}

	private PendingIntent intent(String action) {
		// Each test passes its own action, so the two intents and their fences stay apart.
		return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
	}

	private List<String> registered(PendingIntent intent) {
		// Request ids registered under the intent, in the order they were added.
		return LocationServices.GeofencingApi.getRequestIds(intent);
	}

	private void setNetworkProvider(boolean enabled) {
		// Switches the network provider on the shadow location manager, which decides whether
		// adding succeeds.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
	}
}
