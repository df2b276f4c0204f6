/*
 * Holds the state of one download type of an itinerary: its progress, two flags and the last
 * error. ItineraryTask creates one of these per type and swaps them by type. The error checks
 * below read only the stored Throwable.
 */
package galsatia.pgs.com.galsatia.components.taskmanager.model;

import galsatia.pgs.com.galsatia.components.network.NetworkChecker;

/**
 * Progress of one download of an itinerary: 0 started, 100 complete, below 0 failed.
 */
public class DownloadTask {

    private String type;
    private int progress;
    private boolean suppressed;
    private boolean flagged;
    // transient: Gson does not persist it
    private transient Throwable error;

    /**
     * suppressed starts false and error starts null, so both error checks answer false until
     * setError is called.
     */
    public DownloadTask(final String type, final int progress, final boolean flagged) {
        this.type = type;
        this.progress = progress;
        this.flagged = flagged;
    }

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(final boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(final Throwable error) {
        this.error = error;
    }

    public boolean hasFailed() {
        // Any negative progress counts as failed, for example -1; 0 and 100 do not.
        return progress < 0;
    }

    public boolean isOutOfMemory() {
        return error instanceof OutOfMemoryError;
    }

    public boolean isNetworkError() {
        // The null check comes first, so NetworkChecker is never asked about a missing error.
        return error != null && NetworkChecker.INSTANCE.isConnectionError(error);
    }

    @Override
    public String toString() {
        return "DownloadTask(type=" + type + ", progress=" + progress + ", suppressed=" + suppressed
                + ", flagged=" + flagged + ", error=" + error + ")";
    }
}
