// Stand-in for the keep-alive daemon's configuration: takes the two process entries and keeps nothing.
package com.jiubang.commerce.daemon;

public class DaemonConfigurations {
    public DaemonConfigurations(DaemonConfiguration persistent, DaemonConfiguration second) {
    }

    /** Whether the daemon reports statistics; the stand-in reports nothing. */
    public void setStatisticsDaemonEffect(boolean enabled) {
    }

    public static class DaemonConfiguration {
        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
        }
    }
}
