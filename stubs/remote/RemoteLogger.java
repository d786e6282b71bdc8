package remote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logs.LogEntry;

/**
 * Stand-in for the client of the remote log service, which can't be had here: it keeps the
 * entries in memory, and nothing leaves the machine.
 */
public class RemoteLogger {
    private static final List<LogEntry> sent = Collections.synchronizedList(new ArrayList<>());

    public static void send(LogEntry entry) {
        sent.add(entry);
    }

    public static List<LogEntry> sent() {
        return sent;
    }
}
