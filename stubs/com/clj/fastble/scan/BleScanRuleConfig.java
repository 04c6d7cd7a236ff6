package com.clj.fastble.scan;

/** Stand-in for FastBle's scan rule (the library is not served by Maven Central): auto connect and scan timeout. */
public class BleScanRuleConfig {
    private final boolean autoConnect;
    private final long scanTimeout;

    BleScanRuleConfig(boolean autoConnect, long scanTimeout) {
        this.autoConnect = autoConnect;
        this.scanTimeout = scanTimeout;
    }

    /** Builds a rule. */
    public static class Builder {
        private boolean autoConnect;
        private long scanTimeout = 10000L;

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(autoConnect, scanTimeout);
        }
    }
}
