package com.amazon.device.ads;

/**
 * {@link AdEvent} represents an event that occurred on an ad.
 */
class AdEvent {
    /**
     * Each event has its own map, filled only through withParameter.
     */
    private final ParameterMap parameters = new ParameterMap();
    private final EventType eventType;
    
    /**
     * {@link EventType} for {@link AdEvent}.
     */
    enum EventType {
        EXPANDED,
        CLOSED,
        CLICKED,
        RESIZED,
        OTHER
    }
    
    /**
     * Builds a new {@link AdEvent} with the given {@link EventType}.
     */
    public AdEvent(final EventType eventType) {
        this.eventType = eventType;
    }
    
    /**
     * Gets the {@link EventType}, which is set only by the constructor.
     */
    EventType getEventType() {
        return eventType;
    }
    
    /**
     * Adds a new parameter to the {@link AdEvent}.
     */
    AdEvent withParameter(String key, Object value) {
        // Returns this so calls can be chained, e.g. new
        // AdEvent(EventType.RESIZED).withParameter(key, value).
        parameters.setParameter(key, value);
        
        return this;
    }
    
    /**
     * Gets the parameters for this {@link AdEvent}.
     */
    public ParameterMap getParameters() {
        return parameters;
    }
}
