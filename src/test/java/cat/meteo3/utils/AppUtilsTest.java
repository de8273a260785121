/*
 * Checks AppUtils' image download, corner rounding and duration text, plus StringUtils.getParam,
 * under Robolectric with native graphics so real bitmaps are decoded and drawn. getHttpImage is
 * tried against a local HttpServer that serves a bundled PNG at one path, then against a closed
 * port and a malformed URL, each outcome read through ErrorEx.
 */
package cat.meteo3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StringUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

	@Test
	public void getHttpImageGivesTheImageOrNullWithTheReason() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/boto_home.png"));
		// Port 0 lets the system pick a free port, which base reads back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/home.png");
			// Only /home.png is served; any other path gets 404, and length -1 tells HttpServer
			// there is no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			ErrorEx error = new ErrorEx();
			Drawable image = AppUtils.getHttpImage(base + "/home.png", "home", error);
			assertNull(error.getError());
			assertEquals(96, image.getIntrinsicWidth());
			assertEquals(48, image.getIntrinsicHeight());

			error = new ErrorEx();
			assertNull(AppUtils.getHttpImage(base + "/none.png", "none", error));
			// A non-2xx status gives null with the error HTTP_ followed by the status.
			assertEquals("HTTP_404", error.getError());
		} finally {
			server.stop(0);
		}

		int closedPort;
		// Binding port 0 and then closing the socket leaves a port with no listener, so connecting
		// fails; "no url" is not a URL at all.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		for (String url : new String[] {"http://127.0.0.1:" + closedPort + "/x.png", "no url"}) {
			ErrorEx error = new ErrorEx();
			assertNull(AppUtils.getHttpImage(url, "x", error));
			assertNotNull(error.getError());
		}
	}

	@Test
	public void arrodonirMarcClearsTheCornersOnly() {
		Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		BitmapDrawable rounded = (BitmapDrawable) AppUtils.arrodonirMarc(RuntimeEnvironment.getApplication(),
				new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), square));
		// Both overloads must clear the corners but keep the centre and the top edge's midpoint
		// red, so only the corners are cut.
		for (Bitmap bitmap : new Bitmap[] {AppUtils.arrodonirMarc(square), rounded.getBitmap()}) {
			assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
			assertEquals(Color.TRANSPARENT, bitmap.getPixel(39, 39));
			assertEquals(Color.RED, bitmap.getPixel(20, 20));
			assertEquals(Color.RED, bitmap.getPixel(20, 0));
		}
	}

	@Test
	public void tempsAsStringShowsTheLargestUnitsDown() {
		// The input counts hundredths of a second: 366150 is 3661.50 s, so 1h 1m 1s, and the 50 is
		// dropped when the flag is false. With the flag true the hundredths follow as two digits
		// and a double quote, so 507 gives 5s 07". Every unit below the largest nonzero one still
		// prints, even at 0.
		assertEquals("5s", AppUtils.tempsAsString(512, false));
		assertEquals("5s 07\"", AppUtils.tempsAsString(507, true));
		assertEquals("1m 0s", AppUtils.tempsAsString(6000, false));
		assertEquals("1h 1m 1s", AppUtils.tempsAsString(366150, false));
		assertEquals("1d 0h 0m 1s 50\"", AppUtils.tempsAsString(8640150, true));
	}

	@Test
	public void getParamSplitsLinksAsMyWebViewClientRoutesThem() {
		// getParam splits at every separator, so a port adds fields but field 0 stays the scheme;
		// a missing field gives "" rather than failing.
		assertEquals("package", StringUtils.getParam("package:com.example.app", ':', 0));
		assertEquals("com.example.app", StringUtils.getParam("package:com.example.app", ':', 1));
		assertEquals("http", StringUtils.getParam("http://m.meteo.cat:80/x", ':', 0));
		assertEquals("", StringUtils.getParam("action", ':', 1));
	}
}
