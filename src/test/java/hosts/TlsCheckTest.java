package hosts;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlsCheckTest {
	@Test
	public void tls() throws Exception {
		Hosts.startAll();
		Hosts.startAll();
		InputStream in = new URL("https://tokens.example:443/gettokensec.php?userlogin=abc").openConnection().getInputStream();
		String t = new Scanner(in).useDelimiter("\\A").next();
		System.out.println("TOKEN " + t + " " + new URL("https://tokens.example/").openConnection().getClass());
		assertTrue(t.startsWith("dz"));
		String s = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet("https://api.deezer.com/search?q=silent")).getEntity());
		System.out.println("SEARCH " + s);
		assertTrue(s.contains("Silent Morning"));
		s = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet("http://api.deezer.com/album/10/tracks&token=x?index=1&limit=1")).getEntity());
		System.out.println("PLAIN " + s + " " + DefaultHttpClient.class.getProtectionDomain().getCodeSource());
		s = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet("https://familystream.example:444/x")).getEntity());
		System.out.println("FS " + s);
	}
}
