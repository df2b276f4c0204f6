package pl.charmas.android.reactivelocation2.observables;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runs the location observables: turns each one's subscribe logic into an Observable.
 */
public class d_2 {

	public <T> Observable<T> a(ObservableOnSubscribe<T> onSubscribe) {
		return Observable.create(onSubscribe);
	}

}
