package dao;

/** DAO of the tracking_events table (EventDB); nothing queries it yet. */
public interface TrackingEventDao {
}
