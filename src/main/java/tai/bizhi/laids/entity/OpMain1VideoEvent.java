/*
 * Immutable event holding one int type, set in the constructor and only read afterward.
 */
package tai.bizhi.laids.entity;

public final class OpMain1VideoEvent {
    private final int type;

    public OpMain1VideoEvent(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
