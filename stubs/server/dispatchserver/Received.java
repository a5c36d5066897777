/*
 * What the dispatch server stand-in received from clients and keeps: crash reports (the app's and
 * ACRA's), client logs, indoor positions, the AUMS login answers and the AUMS keys confirmed.
 */
package dispatchserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Received {
    /** Crash reports (PUT info/crash), as sent. */
    public final List<byte[]> crashReports = new CopyOnWriteArrayList<>();
    /** ACRA's crash reports (PUT at the data's acra_url): the basic auth login and the JSON report. */
    public final List<String[]> acraReports = new CopyOnWriteArrayList<>();
    /** Client logs (POST file/clientlog): the file part, as sent. */
    public final List<byte[]> clientLogs = new CopyOnWriteArrayList<>();
    /** Indoor positions (POST indoor/update): SSI, latitude, longitude. */
    public final List<int[]> indoorPositions = new CopyOnWriteArrayList<>();
    /** AUMS login: SSI to the RAND1 sent and the RES1 answered. */
    public final Map<Integer, byte[][]> aumsAnswers = new ConcurrentHashMap<>();
    /** AUMS keys: SSI to the methods ("tek", "message", "group") confirmed as written. */
    public final Map<Integer, Set<String>> confirmedKeys = new ConcurrentHashMap<>();
}
