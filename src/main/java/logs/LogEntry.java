package logs;

/**
 * One log line for the remote log.
 */
public class LogEntry {
    public final String tag;
    public final String text;
    public final boolean isError;

    public LogEntry(String tag, String text, boolean isError) {
        this.tag = tag;
        this.text = text;
        this.isError = isError;
    }
}
