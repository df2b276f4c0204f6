package galsatia.pgs.com.galsatia.model;

/**
 * Marker interface of the app's model classes.
 */
public interface BaseModel {
}
