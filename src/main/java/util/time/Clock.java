package util.time;

/**
 * Інтерфейс для джерела часу.
 *
 */
public interface Clock {
    /**
     * Поточний час у мілісекундах з Epoch (UTC).
     */
    long nowMillis();
}
