// Stand-in for the Wazz ads SDK (not served here): an activity that the SDK tracks by name.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
