package logging;

/** Where an item sits, for the launcher's event log. */
public class LogTarget {
}
