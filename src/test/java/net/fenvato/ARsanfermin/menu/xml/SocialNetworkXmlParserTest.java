/*
 * Checks the social network list parser against a small XML document served over HTTP by a local
 * server, and that a bad address is refused when the parser is built. In the parsed list, the two
 * networks of the document come after an added "Select one:" entry with id 0, giving three items.
 */
package net.fenvato.ARsanfermin.menu.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkXmlParserTest {

	@Test
	public void theRemoteListIsParsedAfterSelectOne() throws Exception {
		byte[] document = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><socialnetworks>"
				+ "<socialnetwork><id>1</id><description>Blog</description><url>http://blog.example.com/</url></socialnetwork>"
				+ "<socialnetwork><id>7</id><description>Photos</description><url>http://photos.example.org/</url></socialnetwork>"
				+ "</socialnetworks>").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port; the parser's url reads it back from the server
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/networks.xml", exchange -> {
			exchange.sendResponseHeaders(200, document.length);
			exchange.getResponseBody().write(document);
			exchange.close();
		});
		server.start();
		try {
			List<SocialNetworkEntity> list = new SocialNetworkXmlParser(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/networks.xml").parse();
			assertEquals(3, list.size());
			assertEquals("Select one:", list.get(0).getDescription());
			assertEquals(0, list.get(0).getId());
			assertEquals(7, list.get(2).getId());
			assertEquals("Photos", list.get(2).getDescription());
			assertEquals("http://photos.example.org/", list.get(2).getUrl());
		} finally {
			// The server is stopped even when an assertion fails, so it does not outlive the test.
			server.stop(0);
		}
	}

	@Test
	public void aMalformedUrlFailsAtConstruction() {
		// The address has no scheme, so the constructor throws before any download is tried.
		assertThrows(RuntimeException.class, () -> new SocialNetworkXmlParser("no scheme"));
	}
}
