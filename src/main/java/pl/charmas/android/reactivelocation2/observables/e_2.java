package pl.charmas.android.reactivelocation2.observables;

import com.google.android.gms.common.api.Status;

/**
 * The error a location observable fails with when Google Play services answers a failed Status.
 */
public class e_2 extends Exception {

	private final Status a;

	public e_2(Status status) {
		super("Error status: " + status);
		this.a = status;
	}

	public Status a() {
		return a;
	}

}
