/*
 * Captures the generic ArrayList<ItineraryTask> type so that Gson can deserialize the saved list.
 */
package galsatia.pgs.com.galsatia.components.taskmanager

import com.google.gson.reflect.TypeToken
import galsatia.pgs.com.galsatia.components.taskmanager.model.ItineraryTask

internal class ItineraryTaskListToken : TypeToken<ArrayList<ItineraryTask>>()
