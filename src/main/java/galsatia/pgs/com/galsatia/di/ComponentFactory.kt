package galsatia.pgs.com.galsatia.di

import galsatia.pgs.com.galsatia.utils.provider.IdProvider

/**
 * Hand-written wiring: builds the app component from its modules.
 */
class ComponentFactory private constructor() {

    fun plus(appModule: AppModule, networkModule: NetworkModule, idProvider: IdProvider) = AppComponent(appModule)

    class Builder {
        fun build() = ComponentFactory()
    }

    companion object {
        fun builder() = Builder()
    }
}
