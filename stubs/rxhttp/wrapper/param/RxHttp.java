// Stand-in for the HTTP request library RxHttp (not served): a form POST or a GET, answered as
// JSON parsed with Gson or saved to a file, as an Observable that runs on rxjava3's io scheduler.
// Relative paths resolve against the system property "api.baseUrl" when set, else against the URL
// given to setBaseUrl.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RxHttp {
    private static String baseUrl;

    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();

    private RxHttp(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, true);
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Adds a form field. */
    public RxHttp add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Runs the request and parses the JSON answer into the given class. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = open().getInputStream()) {
                copy(in, body);
            }
            return new Gson().fromJson(body.toString("UTF-8"), type);
        }).subscribeOn(Schedulers.io());
    }

    /** Downloads the answer to destPath and hands back that path. */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            File file = new File(destPath);
            try (InputStream in = open().getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return destPath;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * An error status reaches callers only as the IOException that getInputStream throws on the
     * returned connection, whereas RxHttp reports a failed status as its own
     * HttpStatusCodeException.
     */
    private HttpURLConnection open() throws IOException {
        String base = System.getProperty("api.baseUrl", baseUrl);
        URL u = base == null ? new URL(url) : new URL(new URL(base), url);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        if (post) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        return c;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
