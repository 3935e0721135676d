// Stand-in for the keep-alive daemon's configuration: holds the two process entries it is given.
package com.jiubang.commerce.daemon;

public class DaemonConfigurations {
    final DaemonConfiguration persistent;
    final DaemonConfiguration second;

    public DaemonConfigurations(DaemonConfiguration persistent, DaemonConfiguration second) {
        this.persistent = persistent;
        this.second = second;
    }

    /** Whether the daemon reports statistics; the stand-in reports nothing. */
    public void setStatisticsDaemonEffect(boolean enabled) {
    }

    public static class DaemonConfiguration {
        final String processName;
        final String serviceName;
        final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
