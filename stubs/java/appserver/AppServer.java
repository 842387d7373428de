// Stand-in for the app's server (Url.HOST) on 127.0.0.1:8082 over HTTPS with the test key
// stubs/appserver.p12 (password appserver, certificate for app.example), serving a folder:
// GET /me_unReadMessage.do?accessKey=K answers {"count":N}, N the files in <dir>/messages/K;
// any other path is the file under <dir>, or 404.
// Start: java stubs/java/appserver/AppServer.java <dir>
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
	public static HttpServer start(final File dir) throws Exception {
		char[] password = "appserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/appserver.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getQuery();
				File file = new File(dir, path);
				byte[] body = null;
				if (path.equals("/me_unReadMessage.do")) {
					String key = query == null ? "" : query.replaceAll("(^|.*&)accessKey=([^&]*).*", "$2");
					String[] messages = new File(dir, "messages/" + key).list();
					body = ("{\"count\":" + (messages == null ? 0 : messages.length) + "}").getBytes("UTF-8");
				} else if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(new File(args.length > 0 ? args[0] : "."));
		System.out.println("serving on 127.0.0.1:8082");
	}
}
