/*
 * Sends a blocking HTTP request with Apache HttpClient and returns the response body as a string.
 * Method 2 posts params as a UTF-8 form body, method 1 appends them to the URL as a query string,
 * and request sends no params.
 */
package destiny.jsnposter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	static String lastResponse = null;

	public String request(String url, int method) {

		// Passes null params, so a POST has no body and a GET uses the URL unchanged.
		return sendRequest(url, method, null);
	}

	/**
	 * Returns the response body, or null after a caught exception. The static lastResponse, shared
	 * by all instances, keeps the last body received.
	 */
	public String sendRequest(String url, int method, List<NameValuePair> params) {
		String response = null;
		try {
			// A new client is built for each call, so no connections or cookies carry over between
			// requests.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;

			if (method == 2) {
				HttpPost httpPost = new HttpPost(url);

				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}

				httpResponse = httpClient.execute(httpPost);

			} else if (method == 1) {

				if (params != null) {
					// With params a=1 and b=x y this yields a=1&b=x+y, so the URL becomes
					// url?a=1&b=x+y.
					String paramUrl = URLEncodedUtils.format(params, "utf-8");
					url += "?" + paramUrl;
				}

				HttpGet get = new HttpGet(url);

				httpResponse = httpClient.execute(get);
			}

			// EntityUtils.toString reads the whole body, decoding by the response's charset, or
			// ISO-8859-1 when none is given.
			response = EntityUtils.toString(httpResponse.getEntity());
			lastResponse = response;

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return response;
	}
}
