package pl.charmas.android.reactivelocation2.observables;

import android.content.Context;

/**
 * The context the location observables are created with: holds the Android Context their Google API
 * clients connect from.
 */
public class c_2 {

	private final Context a;

	public c_2(Context context) {
		this.a = context;
	}

	public Context a() {
		return a;
	}

}
