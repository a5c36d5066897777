/*
 * Stands in for the dispatch server the client logs in to (its web API and its dispatcher TCP
 * link), on loopback ports, from a small JSON data file of users, groups and memberships.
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
import java.nio.file.Path;
import java.nio.file.Paths;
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
        web = HttpServer.create(new InetSocketAddress(loopback, webPort), 0);
        WebApi api = new WebApi(directory, dispatcher.getLocalPort());
        web.createContext("/api/", api);
        web.createContext("/api/file/", new FileApi(api, messaging));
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
                DispatcherLink link = new DispatcherLink(socket, directory, links, messaging);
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

    /** Closes the user's dispatcher link, as a lost connection would. */
    public void dropLink(int ssi) {
        DispatcherLink link = links.get(ssi);
        if (link != null) {
            link.close();
        }
    }
}
