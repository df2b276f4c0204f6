/*
 * Copies the module's DataStore and ReferenceHistoryService into an activity's fields. Reading
 * appModule.dataStore here creates the database helper on the first inject.
 */
package galsatia.pgs.com.galsatia.di

import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.base.inject.BaseInjector

class AppComponent(private val appModule: AppModule) {

    fun inject(activity: BaseActivity) {
        BaseInjector.injectDataStore(activity, appModule.dataStore)
        BaseInjector.injectReferenceHistoryService(activity, appModule.referenceHistoryService)
    }
}
