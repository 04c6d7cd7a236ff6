package com.clj.fastble.d;

/** Stand-in for FastBle's scan rule (the library is not served by Maven Central): auto connect and scan timeout. */
public class b_2 {
    private final boolean autoConnect;
    private final long scanTimeout;

    b_2(boolean autoConnect, long scanTimeout) {
        this.autoConnect = autoConnect;
        this.scanTimeout = scanTimeout;
    }

    /** Builds a rule. */
    public static class a_2 {
        private boolean autoConnect;
        private long scanTimeout = 10000L;

        public a_2 a(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public a_2 a(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public b_2 a() {
            return new b_2(autoConnect, scanTimeout);
        }
    }
}
