/*
 * Stand-in for Google Play services' GCM one-off task (see GcmNetworkManager).
 */
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    public static class Builder extends Task.Builder {
        long windowStart;
        long windowEnd;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setRequiredNetwork(int state) {
            this.requiredNetworkState = state;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setExecutionWindow(long start, long end) {
            this.windowStart = start;
            this.windowEnd = end;
            return this;
        }

        @Override
        public OneoffTask build() {
            // Builds without any check, unlike the library, which throws when no service or no
            // execution window was set.
            return new OneoffTask(this);
        }
    }
}
