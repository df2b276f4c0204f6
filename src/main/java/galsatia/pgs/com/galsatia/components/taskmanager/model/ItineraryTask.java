/*
 * Groups the download tasks of one itinerary by type. The constructor fills the list with one task
 * per TYPES entry, in that order, each at progress 0. findTask and updateTask then match tasks by
 * type name and append a task whose type is not yet present, so the list can grow past the six
 * defaults.
 */
package galsatia.pgs.com.galsatia.components.taskmanager.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import galsatia.pgs.com.galsatia.components.network.dto.ItineraryResponse;

/**
 * The download tasks of one itinerary, one per type.
 */
public class ItineraryTask {

    /**
     * The required itinerary data, then the optional types.
     */
    public static final String[] TYPES = {"itinerary", "mapAssets", "destination", "travel", "weather", "journal"};

    private int itineraryId;
    private boolean archived;
    private boolean started;
    /**
     * getTasks hands out this list itself, so callers see and change the same task objects.
     */
    private List<DownloadTask> tasks = new ArrayList<>();

    private ItineraryTask(final int itineraryId, final boolean archived, final boolean flagged,
                          final boolean started) {
        this.itineraryId = itineraryId;
        this.archived = archived;
        this.started = started;
        for (final String type : TYPES) {
            // Every default task gets the flagged value that was passed to create.
            tasks.add(new DownloadTask(type, 0, flagged));
        }
    }

    @NonNull
    public static ItineraryTask create(final ItineraryResponse itinerary) {
        return create(itinerary.getId());
    }

    public static ItineraryTask create(final int itineraryId) {
        return create(itineraryId, false, false, false);
    }

    public static ItineraryTask create(final int itineraryId, final boolean isArchived,
                                       final boolean isFlagged, final boolean isStarted) {
        return new ItineraryTask(itineraryId, isArchived, isFlagged, isStarted);
    }

    public int getItineraryId() {
        return itineraryId;
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * The task of that type, added when absent.
     */
    public DownloadTask findTask(final String type) {
        for (final DownloadTask task : tasks) {
            if (task.getType().equals(type)) {
                return task;
            }
        }
        // A type missing from the list, for example "flights", is appended unflagged at progress
        // 0, so later calls return this same task.
        final DownloadTask task = new DownloadTask(type, 0, false);
        tasks.add(task);
        return task;
    }

    public void updateTask(final DownloadTask task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getType().equals(task.getType())) {
                // The new task takes the slot of the first task of its type; in a fresh
                // ItineraryTask a "weather" task replaces index 4, so the order of TYPES is kept.
                tasks.set(i, task);
                return;
            }
        }
        tasks.add(task);
    }
}
