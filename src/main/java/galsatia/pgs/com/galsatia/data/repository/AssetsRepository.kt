/*
 * Reads one asset by id when the Single is subscribed. An absent id makes queryForId return null,
 * which RxJava 2's fromCallable delivers as an error.
 */
package galsatia.pgs.com.galsatia.data.repository

import android.content.Context
import com.j256.ormlite.dao.Dao
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.model.assets.Asset
import io.reactivex.Single

object AssetsRepository {

    fun getAsset(context: Context, assetId: Int): Single<Asset> = Single.fromCallable {
        val dao: Dao<Asset, Int> = DataStore.getInstance(context).getDao(Asset::class.java)
        dao.queryForId(assetId)
    }
}
