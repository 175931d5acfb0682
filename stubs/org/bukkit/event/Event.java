// Stand-in of the server API: something that happens on the server, handed to the listeners.
package org.bukkit.event;

public class Event {
}
