/*
 * Stands in for the dispatch server the client logs in to (its web API, its dispatcher TCP link
 * and its push server), on loopback ports, from a small JSON data file of users, groups and
 * memberships.
 *
 *   java -cp <jackson-databind, -core, -annotations>:<classes> dispatchserver.DispatchServer \
 *       <dataFile> <webPort> <tcpPort>
 *
 * The client's server address is then <loopback address>:<webPort>. Tests may instead construct
 * it, call start(), read the bound ports (0 picks free ones) and call stop().
 */
package dispatchserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class DispatchServer {
    private final Directory directory;
    private final int webPort;
    private final int tcpPort;
    private final Map<Integer, DispatcherLink> links = new ConcurrentHashMap<>();
    private final Messaging messaging;
    private HttpServer web;
    private ServerSocket dispatcher;
    CallSwitch calls;

    public DispatchServer(Path dataFile, int webPort, int tcpPort) throws IOException {
        this.directory = new Directory(dataFile);
        this.messaging = new Messaging(directory, links);
        this.webPort = webPort;
        this.tcpPort = tcpPort;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: DispatchServer <dataFile> <webPort> <tcpPort>");
            System.exit(2);
        }
        DispatchServer server = new DispatchServer(Paths.get(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]));
        server.start();
        System.out.println("dispatch server: web " + server.getWebPort() + ", dispatcher " + server.getTcpPort());
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        dispatcher = new ServerSocket(tcpPort, 50, loopback);
        calls = new CallSwitch(directory, links, InetAddress.getByName(directory.data.mediaAddress));
        directory.mediaGateway = calls.relay;
        calls.relay.start();
        directory.videoCalls = new VideoCalls(links, calls.relay.address());
        web = HttpServer.create(new InetSocketAddress(loopback, webPort), 0);
        directory.push = new PushServer(directory);
        WebApi api = new WebApi(directory, dispatcher.getLocalPort());
        web.createContext("/api/", api);
        web.createContext("/api/key", new Aums(directory, api));
        web.createContext("/api/file/", new FileApi(api, messaging));
        History history = new History(api, calls.relay);
        for (String path : new String[]{"/api/history/querylist/", "/api/history/query/", "/api/history/wave/"}) {
            web.createContext(path, history);
        }
        Uploads uploads = new Uploads(directory, api);
        for (String path : new String[]{"/api/info/crash", "/api/file/clientlog", "/api/indoor/update"}) {
            web.createContext(path, uploads);
        }
        String acraUrl = String.valueOf(directory.data.config.getOrDefault("acra_url", ""));
        if (!acraUrl.isEmpty()) {
            web.createContext(URI.create(acraUrl).getPath(), uploads::acraReport);
        }
        web.setExecutor(Executors.newCachedThreadPool());
        web.start();
        Thread acceptor = new Thread(this::accept, "DispatcherAccept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        while (!dispatcher.isClosed()) {
            try {
                Socket socket = dispatcher.accept();
                DispatcherLink link = new DispatcherLink(socket, directory, links, messaging, calls);
                link.setDaemon(true);
                link.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    public void stop() throws IOException {
        web.stop(0);
        dispatcher.close();
        calls.relay.shutdown();
        directory.push.close();
        directory.videoCalls.close();
        for (DispatcherLink link : links.values()) {
            link.close();
        }
    }

    public int getWebPort() {
        return web.getAddress().getPort();
    }

    public int getTcpPort() {
        return dispatcher.getLocalPort();
    }

    public InetAddress getMediaAddress() {
        return calls.relay.address();
    }

    public int getMediaPort() {
        return calls.relay.port();
    }

    /** Closes the user's push link, as a lost connection would. */
    public void dropPushLink(int ssi) {
        directory.push.drop(ssi);
    }

    /** Sends a frame as it is on the user's push link, as the push server's own signalling would; false when the user has none. */
    public boolean sendOnPushLink(int ssi, byte[] frame) {
        return directory.push.sendTo(ssi, frame);
    }

    /** Changes a user's password, as the server's administrator would. */
    public void setPassword(int ssi, String password) {
        directory.userBySsi(ssi).password = password;
    }

    /** Stores a text message to a user, sent now, as the dispatcher console sends one. */
    public void storeMessage(int sender, int receiver, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        String now = String.valueOf(System.currentTimeMillis());
        message.put("sender", sender);
        message.put("receiver", receiver);
        message.put("transtype", 0);
        message.put("starttime", now);
        message.put("endtime", now);
        message.put("content", text);
        message.put("type", 0);
        message.put("status", 0);
        message.put("serverid", directory.data.messages.size() + 1);
        directory.data.messages.add(message);
    }

    /** What the server received from clients and keeps. */
    public Received received() {
        return directory.received;
    }

    /** Announces a new client version in "info" and serves its APK at info/apk... */
    public void publishApk(int version, String updateInfo, byte[] apk) {
        directory.data.apk.put("version", version);
        directory.data.apk.put("updateInfo", updateInfo);
        directory.apkFile = apk;
    }

    /** Makes the user a member of the group and tells the user's terminal, if online. */
    public void assign(int ssi, int gssi, boolean select) throws IOException {
        directory.group(gssi).members.add(ssi);
        DispatcherLink link = links.get(ssi);
        if (link != null) {
            link.send(Assignment.assign(gssi, select));
        }
    }

    /** Takes the user out of the group and tells the user's terminal, if online. */
    public void deassign(int ssi, int gssi) throws IOException {
        directory.group(gssi).members.remove(Integer.valueOf(ssi));
        DispatcherLink link = links.get(ssi);
        if (link != null) {
            link.send(Assignment.deassign(gssi));
        }
    }

    /** Closes the user's dispatcher link, as a lost connection would. */
    public void dropLink(int ssi) {
        DispatcherLink link = links.get(ssi);
        if (link != null) {
            link.close();
        }
    }
}
