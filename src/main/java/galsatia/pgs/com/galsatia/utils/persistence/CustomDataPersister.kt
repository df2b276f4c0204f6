package galsatia.pgs.com.galsatia.utils.persistence

import com.google.gson.Gson
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType
import galsatia.pgs.com.galsatia.features.flights.model.network.FlightJson

/**
 * OrmLite persister that stores a flight's departure or arrival point as JSON text.
 */
class CustomDataPersister : StringType(SqlType.LONG_STRING, arrayOf<Class<*>>(FlightJson.FlightPointJson::class.java)) {

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? = javaObject?.let { gson.toJson(it) }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? =
        (sqlArg as String?)?.let { gson.fromJson(it, FlightJson.FlightPointJson::class.java) }

    companion object {
        private val gson = Gson()
        private val singleton = CustomDataPersister()

        /** Called by OrmLite for fields that name this class as their persisterClass. */
        @JvmStatic
        fun getSingleton() = singleton
    }
}
