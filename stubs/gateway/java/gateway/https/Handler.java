// Stand-in for the network between the app and its gateway server: with -Djava.protocol.handler.pkgs=gateway
// every https URL that the app names (any host) is opened as plain http on the local GatewayServer, whose
// port is in System property "gateway.port". The app's URLs stay as they are.
package gateway.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty("gateway.port")), u.getFile()).openConnection();
    }
}
