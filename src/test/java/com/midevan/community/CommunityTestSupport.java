package com.midevan.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midevan.community.model.GlobalConfig;
import com.midevan.stubs.CommunityServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the community stand-in server on a free port for each test and points GlobalConfig at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class CommunityTestSupport {

	protected CommunityServer server;

	@Before
	public void startServer() throws Exception {
		server = new CommunityServer().start(0);
		GlobalConfig.URL = server.getBaseUrl() + "community/";
		GlobalConfig.accURL = server.getBaseUrl() + "babybump/service/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return context().getSharedPreferences("community", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until cond holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for an alert dialog whose title is the given text and returns it. */
	protected static AlertDialog alert(String title) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** All texts shown in a view and its children, joined by "|". */
	protected static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Texts of one row of a list. */
	protected static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	protected static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Registers an account on the server; with logIn its credentials are stored as a login does. */
	protected JsonObject account(String username, boolean logIn) throws Exception {
		JsonObject o = call("POST", server.getBaseUrl() + "babybump/service/register?username=" + username + "&email="
				+ URLEncoder.encode(username + "@example.com", "UTF-8"), "{\"password\":\"secret\"}");
		if (logIn) {
			JsonObject user = o.getAsJsonObject("user");
			prefs().edit().putString("token", o.get("token").getAsString()).putString("username", username)
					.putString("email", user.get("email").getAsString()).putString("userId", user.get("userId").getAsString()).commit();
		}
		return o;
	}

	/** Creates a post in forum 10 as the user with that token and returns the post's id. */
	protected String post(String token, String title, String body) throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("title", title);
		p.addProperty("body", body);
		JsonObject o = new JsonObject();
		o.add("post", p);
		return call("POST", server.getBaseUrl() + "community/forums/10/posts.json?token=" + token, o.toString())
				.getAsJsonObject("post").get("id").getAsString();
	}

	protected static JsonObject call(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
