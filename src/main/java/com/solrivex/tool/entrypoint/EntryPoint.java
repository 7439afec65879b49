/*
 * Interface looked up through Hilt's EntryPointAccessors to obtain the app's TrackerSender.
 */
package com.solrivex.tool.entrypoint;

import com.solrivex.tool.utm.tracker.TrackerSender;

public
interface EntryPoint {
    TrackerSender getTracker();
}
