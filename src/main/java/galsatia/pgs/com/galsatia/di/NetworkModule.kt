package galsatia.pgs.com.galsatia.di

import android.content.Context

/**
 * Module of the app component; the network client is reached through NetworkClient.getInstance.
 */
class NetworkModule(context: Context)
