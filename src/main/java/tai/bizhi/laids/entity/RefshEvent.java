/*
 * Carries no data; an instance signals only by its type.
 */
package tai.bizhi.laids.entity;

public class RefshEvent {

    public RefshEvent() {
    }

}
