/*
 * Builds each hit as a map of string fields tagged with its hit type; the keys are plain names
 * such as type and category, unlike the library's own parameter keys.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics v4 hit builders (see GoogleAnalytics): each builds the map of its fields. */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        HitBuilder(String type) {
            fields.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            fields.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { super("event"); }
        public EventBuilder setCategory(String category) { return set("category", category); }
        public EventBuilder setAction(String action) { return set("action", action); }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() { super("exception"); }
        public ExceptionBuilder setDescription(String description) { return set("description", description); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() { super("timing"); }
        public TimingBuilder setCategory(String category) { return set("category", category); }
        public TimingBuilder setValue(long value) { return set("value", value); }
        public TimingBuilder setVariable(String variable) { return set("variable", variable); }
        public TimingBuilder setLabel(String label) { return set("label", label); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { super("screenview"); }
    }
}
