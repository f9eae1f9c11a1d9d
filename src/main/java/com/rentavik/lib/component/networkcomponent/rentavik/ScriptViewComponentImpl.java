/*
 * Shows a script-based advert inside a WebView. start takes the next advert from the shared queue,
 * builds the view on first use and turns the advert's markup into a full HTML page. When the
 * markup is one external script tag, the script is downloaded over HTTP and inlined so that the
 * page runs it through eval; if that fails, the page writes the script text or an error message
 * instead. WebClient then reports a finished page as success, moves to the next queued advert on a
 * load error, and sends any link the page opens to an external activity after tracking the click.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.network.beans.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class ScriptViewComponentImpl extends AbstractComponent implements IViewComponent {
	
	private static final String DEFAULT_TAG = "ScriptViewComponentImpl";

	/**
	 * Page template: _width_ becomes the body width in pixels, and the single ? is replaced by the
	 * advert markup or the generated script.
	 */
	private static final String HTML = "<html><head><style>html, body {width: _width_; padding: 0; margin: 0; border: 0; text-align: center; background-color: #000000;}</style></head><body>?</body></html>";
	
	/**
	 * The first alternative captures a script tag's src value in group 1. The second matches an
	 * inline script, with its body in group 2 and group 1 null. For <script src='a.js'></script>,
	 * group 1 is a.js.
	 */
	private static final String REGEXP = "<script(?:[^>]*src=['\"]([^'\"]*)['\"][^>]*>|[^>]*>([^<]*)</script>)";
	
	private static final Pattern PATTERN = Pattern.compile(REGEXP , Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	/**
	 * Created once by createComponent and reused for every later advert this component loads.
	 */
	private WebView webView;
	
	
	/**
	 * Public constructor.
	 * @param context the context in which created this component
	 */
	public ScriptViewComponentImpl(Context context){
		super(context);
		tag = DEFAULT_TAG;
		publicComponentName  = MessageFormat.format("{0}Script", RentavikViewComponentImpl.COMPONENT_NAME);
	}
	
	@Override
	protected void createLogTags(){
		// Reference comparison: the tag is derived only while it still holds the constant set in
		// the constructor, so later calls leave the derived tag alone.
		if (tag == DEFAULT_TAG){
			tag = createLogTag(DEFAULT_TAG);
		}
	}
	
	
	@Override
	protected void applyConfiguration() {
		// nothing to do here
	}

	@Override
	protected void createComponent() {
		// isCreated stops a second WebView from being built when start runs again for the next
		// queued advert.
		if (!isCreated){
			webView = new WebView(context);  
			webView.setWebViewClient(new WebClient());
			webView.setMinimumHeight(50);
			webView.setBackgroundColor(Color.BLACK);  
	        WebSettings webSettings = webView.getSettings();  
	        webSettings.setSavePassword(false);  
	        webSettings.setSaveFormData(false);  
	        // JavaScript is required because the generated page runs the advert through script
	        // tags and eval.
	        webSettings.setJavaScriptEnabled(true);  
	        webSettings.setSupportZoom(false);  
	        component = webView;
	        addComponentToParent(component);
	        isCreated = true;
		}
	}
	
	@Override
	public void start() {
		boolean isLogging = LOG.isLoggable();
		if (isLogging){
			LOG.logInfo(tag, "Server passed a rentavik script advertise...");
			LOG.logInfo(tag, "Try to get data for this  if any...");
		}
		// An empty queue yields null, and the method then does nothing and reports nothing.
		currentAdData = adverts.poll();
		if (currentAdData != null){
			if (isLogging){
				LOG.logInfo(tag, currentAdData.toString() );
			}
			createComponent();
			String html = createHTMLContent(currentAdData.getData());
			if (html != null){
				// A null base URL loads the page straight from the string; success or failure is
				// reported later through WebClient.
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			} else {
				addComponentToFailedCollector();
				notifyFailed();
			}
		}
	}
	
	@Override
	public void click(){
	}
	
	private String createHTMLContent(String raw) {
		// By default use the width of the view to center elements
		ResponseBean.ResponseData.AdType adType = currentAdData.getAdType();
		// Fallback width when the ad type or its width is missing. An ad type width of 320 gives
		// width: 320px in the style.
		String width = "300";
		if (adType != null && adType.getWidth() != null) {
			width = String.valueOf(adType.getWidth());
		} else if (LOG.isLoggable()) {
			LOG.logWarning(tag, "Can not assign width! Use default 300px");
		}
        String html = HTML.replace("_width_", width + "px");
    	// An inline script has no src to download and goes into the page as it is.
    	if (raw.startsWith("<script") && raw.endsWith("</script>") && getScriptSrc(raw) != null) {
            String script = getScriptSrc(raw);
            // Null here means the request threw, including on a timeout.
            String content = makeRequest(script);
            if (content == null){
            	if (LOG.isLoggable()) {
            		LOG.logError(tag, "Could not load " + raw + " script! ");
            	}
            	// Replacement page content that shows a message on a white background instead of
            	// the advert.
            	raw = "<script type='text/javascript'>document.write('Could not download script!');document.body.style.backgroundColor = '#FFFFFF';</script>";
            	html = html.replace("?", raw);
            } else {
            	// Escapes the body for a single-quoted JavaScript literal. Backslashes go first so
            	// the escapes added afterwards are not doubled; then quotes, CR and LF, and
            	// finally </ so the HTML parser does not end the script element early. For
            	// example, it's becomes it\'s.
            	String s = content.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
            	raw = "');}catch(error){document.write('" + s + "');document.body.style.backgroundColor = '#FFFFFF';}</script>";
            	// Together with the tail held in raw, this yields <script
            	// type='text/javascript'>try{eval('s');}catch(error){document.write('s');...}</script>.
            	// If eval throws, the script's source text is written into the page on a white
            	// background.
            	html = html.replace("?","<script type='text/javascript'>try{eval('"+ s + raw);
            }
    	} else {
    		html = html.replace("?", raw);
    	}
    	return html;
	}
	
	private static String getScriptSrc(String script) {
		Matcher matcher = PATTERN.matcher(script);
		// Only the first script tag is examined; an inline first script gives a null src.
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String makeRequest(String uri) {
		// Inline scripts have no src to download
		if (uri == null) {
			return null;
		}
        HttpGet httpGet = new HttpGet(uri);
        httpGet.setHeader("Content-type", "text/javascript");
        HttpParams httpParameters = new BasicHttpParams();
        // 3 s to connect and 7 s between reads; past either limit the client throws and the method
        // returns null.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 7000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        String response = null;
        try{
            HttpResponse httpResponse = client.execute(httpGet);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(outstream);
            response = outstream.toString();
        } catch (Exception e){
        	return response;
        }
        return response;
	}
	
	/**
	 * Web view client that opens clicked links externally, reports successful loads and retries on load errors.
	 */
	private class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any navigation the page starts counts as a click: it is tracked and handed to an
			// external viewer, and returning true keeps the WebView on the advert.
			sendTrackClickRequest();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				if (LOG.isLoggable()) {
					LOG.logError(tag, anfe.getMessage());
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Any page the WebView finishes, including the fallback message page, is reported as a
			// successful load.
			handleSuccessToLoad();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (LOG.isLoggable()) {
				LOG.logError(tag, "Failed to load " + failingUrl + " because of " + description);
			}
			addComponentToFailedCollector();
			// Tries the next queued advert through start with the same WebView; failure is
			// reported only once the queue is empty.
			if (adverts.isEmpty()) notifyFailed(); else start();
		}
	}
}
