/*
 * Stands in for the vendor's community server (GlobalConfig.URL, path /community/) and its account
 * service (GlobalConfig.accURL, path /babybump/service/), which cannot be reached here. It keeps
 * accounts, forums, posts, replies, favourites and abuse reports in memory and speaks the protocol
 * the community parsers read: nested lists as JSON text inside string fields, the exact body
 * {"success":true} for plain successes, 25 items a page, the opening post stored as reply 0, and
 * HTTP 403 on any write by a blocked user. The account service reads the password of a login or
 * register from the JSON request body, never from the query. No mail is sent, so new accounts
 * count as verified.
 * Start: java -cp <classes>:<gson.jar> com.midevan.stubs.CommunityServer [port]; the app reaches
 * it when the system property community.server is "http://127.0.0.1:<port>/".
 */
package com.midevan.stubs;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class CommunityServer {

	static final int PAGE_SIZE = 25;
	static final String SUCCESS = "{\"success\":true}";

	static class User {
		int id;
		String username, email, password;
		boolean blocked;
		Set<Integer> favForums = new HashSet<Integer>();
		Set<Integer> favPosts = new HashSet<Integer>();
	}

	static class Forum {
		int id, categoryId;
		String name;
	}

	static class Post {
		int id, forumId, abuseCount;
		String title;
		long createdAt;
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Reply {
		int id, postId, forumId, abuseCount;
		User author;
		String body;
		long createdAt;
	}

	private HttpServer server;
	private int nextId = 100;
	private final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Forum> forums = new LinkedHashMap<Integer, Forum>();
	private final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	private final Map<Integer, Reply> replies = new HashMap<Integer, Reply>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> tokens = new HashMap<String, User>();

	public CommunityServer() {
		categories.put(1, "Pregnancy");
		categories.put(2, "Parenting");
		addForum(10, "First Trimester", 1);
		addForum(11, "Second Trimester", 1);
		addForum(12, "Third Trimester", 1);
		addForum(20, "Newborns", 2);
		addForum(21, "Toddlers", 2);
	}

	private void addForum(int id, String name, int categoryId) {
		Forum f = new Forum();
		f.id = id;
		f.name = name;
		f.categoryId = categoryId;
		forums.put(id, f);
	}

	/** Starts listening on the loopback address; port 0 picks a free port. */
	public CommunityServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Base URL for the community.server setting, e.g. "http://127.0.0.1:8080/". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Blocks a user: every later write of theirs gets HTTP 403. */
	public synchronized void block(String username) {
		for (User u : users) {
			if (u.username.equals(username))
				u.blocked = true;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CommunityServer s = new CommunityServer().start(port);
		System.out.println("Community stand-in on " + s.getBaseUrl() + " (-Dcommunity.server=" + s.getBaseUrl() + ")");
	}

	// ---------------------------------------------------------------------------------- routing

	private synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestMethod();
			if (path.startsWith("/babybump/service/")) {
				q.put("password", text(readBody(ex), "password"));
				body = account(path.substring("/babybump/service/".length()), q);
			} else if (path.startsWith("/community/")) {
				String[] p = path.substring("/community/".length()).replace(".json", "").split("/");
				User user = tokens.get(q.get("token"));
				boolean read = method.equals("GET") && (p[p.length - 1].equals("posts") || p[p.length - 1].equals("replies")
						|| p[0].equals("forum_categories") || p[0].equals("data"));
				if (!read && user != null && user.blocked) {
					status = 403;
					body = error("You have been blocked");
				} else if (!read && user == null) {
					body = error("Please log in again");
				} else {
					body = community(method, p, q, user, read ? null : readBody(ex));
				}
			} else {
				status = 404;
				body = error("Not found");
			}
		} catch (RuntimeException e) {
			body = error("Bad request");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String community(String method, String[] p, Map<String, String> q, User user, JsonObject in) {
		int n = p.length;
		if (p[0].equals("forum_categories"))
			return withForums(user);
		if (p[0].equals("data"))
			return mine(user);
		if (p[0].equals("replies"))
			return markAbusive(replies.get(Integer.valueOf(p[1])));
		if (p[0].equals("posts")) {
			Post post = posts.get(Integer.valueOf(p[1]));
			if (post == null)
				return error("No such post");
			return favourite(user.favPosts, post.id, p[2].equals("favorite"));
		}
		Forum forum = forums.get(Integer.valueOf(p[1]));
		if (forum == null)
			return error("No such forum");
		if (n == 3 && (p[2].equals("favorite") || p[2].equals("remove_favorite")))
			return favourite(user.favForums, forum.id, p[2].equals("favorite"));
		if (n == 3 && method.equals("GET"))
			return postsPage(forum, page(q), user);
		if (n == 3 && method.equals("POST"))
			return newPost(forum, user, in);
		Post post = posts.get(Integer.valueOf(p[3]));
		if (post == null || post.forumId != forum.id)
			return error("No such post");
		if (n == 4 && method.equals("PUT"))
			return editPost(post, user, in);
		if (n == 4 && method.equals("DELETE"))
			return deletePost(post, user);
		if (n == 5 && p[4].equals("mark_as_abusive"))
			return markAbusive(post.replies.get(0));
		if (n == 5 && method.equals("GET"))
			return repliesPage(post, page(q));
		if (n == 5 && method.equals("POST"))
			return newReply(post, user, in);
		Reply reply = replies.get(Integer.valueOf(p[5]));
		if (reply == null || reply.postId != post.id)
			return error("No such reply");
		if (method.equals("PUT"))
			return editReply(reply, user, in);
		return deleteReply(post, reply, user);
	}

	// ---------------------------------------------------------------------------------- accounts

	private String account(String call, Map<String, String> q) {
		if (call.equals("login")) {
			for (User u : users) {
				if (u.email.equalsIgnoreCase(q.getOrDefault("email", "")) && u.password.equals(q.get("password")))
					return loggedIn(u);
			}
			return "{\"success\":false}";
		}
		if (call.equals("register")) {
			String username = q.getOrDefault("username", "").trim(), email = q.getOrDefault("email", "").trim();
			String password = q.getOrDefault("password", "");
			if (username.isEmpty() || email.isEmpty() || password.isEmpty())
				return error("Username and email and password are required");
			if ((username + email).contains(",") || !email.contains("@"))
				return error("Please enter a valid username and email");
			for (User u : users) {
				if (u.username.equalsIgnoreCase(username) || u.email.equalsIgnoreCase(email))
					return error("That username or email is already taken");
			}
			User u = new User();
			u.id = nextId++;
			u.username = username;
			u.email = email;
			u.password = password;
			users.add(u);
			return loggedIn(u);
		}
		if (call.equals("resetPassword")) {
			for (User u : users) {
				if (u.email.equalsIgnoreCase(q.getOrDefault("email", "")))
					return SUCCESS;
			}
			return error("No account uses that email");
		}
		User user = tokens.get(q.get("token"));
		if (user == null)
			return error("Please log in again");
		if (call.equals("logout"))
			tokens.remove(q.get("token"));
		else if (!call.equals("resendVerificationEmail"))
			return error("Not found");
		return SUCCESS;
	}

	private String loggedIn(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		JsonObject user = new JsonObject();
		user.addProperty("username", u.username);
		user.addProperty("email", u.email);
		user.addProperty("userId", u.id);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("token", token);
		o.add("user", user);
		return o.toString();
	}

	// ---------------------------------------------------------------------------------- reads

	private String withForums(User user) {
		JsonArray cats = new JsonArray();
		for (Map.Entry<Integer, String> c : categories.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("id", c.getKey());
			o.addProperty("name", c.getValue());
			cats.add(wrap("forum_category", o));
		}
		JsonArray list = new JsonArray();
		for (Forum f : forums.values())
			list.add(forumJson(f, user));
		JsonObject o = new JsonObject();
		o.addProperty("forum_categories", cats.toString());
		o.addProperty("forums", list.toString());
		return o.toString();
	}

	private JsonObject forumJson(Forum f, User user) {
		int postsCount = 0, favCount = 0;
		for (Post p : posts.values()) {
			if (p.forumId == f.id)
				postsCount++;
		}
		for (User u : users) {
			if (u.favForums.contains(f.id))
				favCount++;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("name", f.name);
		o.addProperty("posts_count", postsCount);
		o.addProperty("is_favorite", user != null && user.favForums.contains(f.id));
		o.addProperty("favorited_count", favCount);
		o.addProperty("forum_category_id", f.categoryId);
		return wrap("forum", o);
	}

	private String postsPage(Forum forum, int page, User user) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.forumId == forum.id)
				list.add(p);
		}
		list.sort((a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
		JsonObject o = new JsonObject();
		o.addProperty("num_pages", pages(list.size()));
		o.addProperty("posts", postArray(slice(list, page), user).toString());
		return o.toString();
	}

	private String repliesPage(Post post, int page) {
		JsonArray arr = new JsonArray();
		for (Reply r : slice(post.replies, page))
			arr.add(replyJson(r, false));
		JsonObject o = new JsonObject();
		o.addProperty("num_pages", pages(post.replies.size()));
		o.addProperty("replies", arr.toString());
		return o.toString();
	}

	private String mine(User user) {
		if (user == null)
			return error("Please log in again");
		List<Post> own = new ArrayList<Post>(), fav = new ArrayList<Post>();
		List<Reply> ownReplies = new ArrayList<Reply>();
		for (Post p : posts.values()) {
			if (p.replies.get(0).author == user)
				own.add(p);
			if (user.favPosts.contains(p.id))
				fav.add(p);
			for (Reply r : p.replies.subList(1, p.replies.size())) {
				if (r.author == user)
					ownReplies.add(r);
			}
		}
		own.sort((a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
		ownReplies.sort((a, b) -> Integer.compare(b.id, a.id));
		JsonArray replyArr = new JsonArray();
		for (Reply r : slice(ownReplies, 1))
			replyArr.add(replyJson(r, true));
		JsonArray forumArr = new JsonArray();
		for (Forum f : forums.values()) {
			if (user.favForums.contains(f.id))
				forumArr.add(forumJson(f, user));
		}
		JsonObject o = new JsonObject();
		o.addProperty("forum_posts_total", own.size());
		o.addProperty("forum_posts_num_pages", pages(own.size()));
		o.addProperty("forum_posts", postArray(slice(own, 1), user).toString());
		o.addProperty("forum_replies_total", ownReplies.size());
		o.addProperty("forum_replies_num_pages", pages(ownReplies.size()));
		o.addProperty("forum_replies", replyArr.toString());
		o.addProperty("favorite_posts_total", fav.size());
		o.addProperty("favorite_posts_num_pages", pages(fav.size()));
		o.addProperty("favorite_posts", postArray(slice(fav, 1), user).toString());
		o.addProperty("favorite_forums", forumArr.toString());
		return o.toString();
	}

	private JsonArray postArray(List<Post> list, User user) {
		JsonArray arr = new JsonArray();
		for (Post p : list)
			arr.add(postJson(p, user));
		return arr;
	}

	private JsonObject postJson(Post p, User user) {
		Reply first = p.replies.get(0), last = p.replies.get(p.replies.size() - 1);
		Forum f = forums.get(p.forumId);
		JsonObject forum = new JsonObject();
		forum.addProperty("id", f.id);
		forum.addProperty("name", f.name);
		forum.addProperty("forum_category_id", f.categoryId);
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("forum_id", p.forumId);
		o.addProperty("title", p.title);
		o.addProperty("body", first.body);
		o.addProperty("author_username", first.author.username);
		o.addProperty("created_at", time(p.createdAt));
		o.addProperty("replied_at", time(last.createdAt));
		o.addProperty("replied_by", last.author.id);
		o.addProperty("replied_by_username", last.author.username);
		o.addProperty("replies_count", p.replies.size());
		o.addProperty("last_reply_id", last.id);
		o.addProperty("abusive_tracking_records_count", p.abuseCount);
		o.addProperty("is_favorite", user != null && user.favPosts.contains(p.id));
		o.addProperty("forum_json", wrap("forum", forum).toString());
		return wrap("post", o);
	}

	private JsonObject replyJson(Reply r, boolean withParents) {
		JsonObject o = new JsonObject();
		o.addProperty("id", r.id);
		o.addProperty("post_id", r.postId);
		o.addProperty("forum_id", r.forumId);
		o.addProperty("user_id", r.author.id);
		o.addProperty("author_username", r.author.username);
		o.addProperty("body", r.body);
		o.addProperty("created_at", time(r.createdAt));
		o.add("assigned_photo_json", JsonNull.INSTANCE);
		if (withParents) {
			JsonObject post = postJson(posts.get(r.postId), null);
			o.add("forum_json", post.getAsJsonObject("post").remove("forum_json"));
			o.addProperty("post_json", post.toString());
		}
		return wrap("reply", o);
	}

	// ---------------------------------------------------------------------------------- writes

	private String newPost(Forum forum, User user, JsonObject in) {
		JsonObject p = in.getAsJsonObject("post");
		String title = text(p, "title"), body = text(p, "body");
		if (title.trim().isEmpty() || body.trim().isEmpty())
			return error("A subject and a message are required");
		Post post = new Post();
		post.id = nextId++;
		post.forumId = forum.id;
		post.title = title;
		post.createdAt = System.currentTimeMillis();
		posts.put(post.id, post);
		addReply(post, user, body);
		return postJson(post, user).toString();
	}

	private String editPost(Post post, User user, JsonObject in) {
		Reply first = post.replies.get(0);
		if (first.author != user)
			return error("Only the author can edit this post");
		JsonObject p = in.getAsJsonObject("post");
		String title = text(p, "title"), body = text(p, "body");
		if (title.trim().isEmpty() || body.trim().isEmpty())
			return error("A subject and a message are required");
		post.title = title;
		first.body = body;
		return postJson(post, user).toString();
	}

	private String deletePost(Post post, User user) {
		if (post.replies.get(0).author != user)
			return error("Only the author can delete this post");
		posts.remove(post.id);
		for (Reply r : post.replies)
			replies.remove(r.id);
		for (User u : users)
			u.favPosts.remove(post.id);
		return SUCCESS;
	}

	private String newReply(Post post, User user, JsonObject in) {
		String body = text(in.getAsJsonObject("reply"), "body");
		if (body.trim().isEmpty())
			return error("A message is required");
		return replyJson(addReply(post, user, body), false).toString();
	}

	private Reply addReply(Post post, User user, String body) {
		Reply r = new Reply();
		r.id = nextId++;
		r.postId = post.id;
		r.forumId = post.forumId;
		r.author = user;
		r.body = body;
		r.createdAt = System.currentTimeMillis();
		post.replies.add(r);
		replies.put(r.id, r);
		return r;
	}

	private String editReply(Reply reply, User user, JsonObject in) {
		if (reply.author != user)
			return error("Only the author can edit this reply");
		String body = text(in.getAsJsonObject("reply"), "body");
		if (body.trim().isEmpty())
			return error("A message is required");
		reply.body = body;
		return replyJson(reply, false).toString();
	}

	private String deleteReply(Post post, Reply reply, User user) {
		if (reply.author != user)
			return error("Only the author can delete this reply");
		if (post.replies.indexOf(reply) == 0)
			return error("Delete the post instead");
		post.replies.remove(reply);
		replies.remove(reply.id);
		return SUCCESS;
	}

	private String favourite(Set<Integer> favs, int id, boolean add) {
		if (add)
			favs.add(id);
		else
			favs.remove(id);
		return SUCCESS;
	}

	private String markAbusive(Reply reply) {
		if (reply == null)
			return error("No such reply");
		reply.abuseCount++;
		if (posts.get(reply.postId).replies.get(0) == reply)
			posts.get(reply.postId).abuseCount++;
		return SUCCESS;
	}

	// ---------------------------------------------------------------------------------- helpers

	/** Ids only grow, so the newest reply id orders posts by their last activity. */
	private static long lastActivity(Post p) {
		return p.replies.get(p.replies.size() - 1).id;
	}

	private static int pages(int total) {
		return Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private static int page(Map<String, String> q) {
		try {
			return Math.max(1, Integer.parseInt(q.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static <T> List<T> slice(List<T> list, int page) {
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static JsonObject wrap(String key, JsonObject o) {
		JsonObject w = new JsonObject();
		w.add(key, o);
		return w;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("errorMessage", message);
		return o.toString();
	}

	private static String time(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(ms));
	}

	private static JsonObject readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return s.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	/** The first value of each parameter; values the client did not encode are kept as sent. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
			}
			q.putIfAbsent(k, v);
		}
		return q;
	}
}
