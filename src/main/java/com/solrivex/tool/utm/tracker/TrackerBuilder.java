/*
 * Fluent event builder: add fields with put and setSource, then build JSON or send.
 */
package com.solrivex.tool.utm.tracker;

import org.json.JSONObject;

public
interface TrackerBuilder {
   JSONObject build();

   String getName();

   TrackerBuilder put(String key, Object value);

   TrackerBuilder setSource(String source);

   void send();
}
