/*
 * Matches events by type: the condition accepts any event that is an instance of the stored class,
 * subclasses included.
 */
package com.pelnotia.farmwork.scan.flow;

public class Condition {
    private final Class eventToReact;

    public Condition(Class eventToReact) {
        this.eventToReact = eventToReact;
    }

    public boolean isValid(Object event) {
        // A null event never matches, because Class.isInstance(null) is false.
        return eventToReact.isInstance(event);
    }

    @Override
    public String toString() {
        return "Condition{" +
                "eventToReact=" + eventToReact +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Condition condition = (Condition) o;
        return eventToReact.equals(condition.eventToReact);
    }

    @Override
    public int hashCode() {
        return eventToReact.hashCode();
    }
}
