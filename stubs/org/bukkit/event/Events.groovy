// Stand-in for the Minecraft server, not the real API.
package org.bukkit.event

import java.lang.annotation.*

abstract class Event {}

interface Listener {}

enum EventPriority { NORMAL, MONITOR }

@Retention(RetentionPolicy.RUNTIME)
@interface EventHandler {
  EventPriority priority() default EventPriority.NORMAL
  boolean ignoreCancelled() default false
}
