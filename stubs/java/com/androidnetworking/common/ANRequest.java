// Stand-in for Fast Android Networking's request and its builders (the library is not served here).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One built request. It runs on a small pool of worker threads (higher priority first) with a
 * blocking OkHttp call, and every listener is called on the Android main thread. A parameter
 * whose value is null is left out of the body.
 */
public class ANRequest {
    /**
     * This stub only offers a response as a JSON object; the library's ANRequest also has
     * getAsString, getAsJSONArray and other response forms.
     */
    static final String CONNECTION_ERROR = "connectionError";
    static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    static final String PARSE_ERROR = "parseError";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "AndroidNetworking");
                t.setDaemon(true);
                return t;
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final Builder<?> b;
    private DownloadProgressListener downloadProgressListener;
    private UploadProgressListener uploadProgressListener;

    ANRequest(Builder<?> builder) {
        this.b = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    /** Sends the request and hands the 2xx answer, parsed as a JSON object, to the listener. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        submit(() -> {
            ANError error;
            try (Response response = client().newCall(okRequest()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    try {
                        final JSONObject json = new JSONObject(body);
                        MAIN.post(() -> listener.onResponse(json));
                        return;
                    } catch (JSONException e) {
                        error = new ANError(response.code(), body, PARSE_ERROR, response, e);
                    }
                } else {
                    error = new ANError(response.code(), body, RESPONSE_FROM_SERVER_ERROR, response, null);
                }
            } catch (IOException | RuntimeException e) {
                error = new ANError(0, null, CONNECTION_ERROR, null, e);
            }
            final ANError failure = error;
            MAIN.post(() -> listener.onError(failure));
        });
    }

    /** Fetches the URL into dirPath/fileName, reporting progress while the bytes arrive. */
    public void startDownload(final DownloadListener listener) {
        submit(() -> {
            File file = new File(b.dirPath, b.fileName);
            ANError error;
            try (Response response = client().newCall(okRequest()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.isDirectory()) dir.mkdirs();
                    final long total = response.body().contentLength();
                    long done = 0, posted = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[16 * 1024];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (done - posted >= step(total)) {
                                posted = done;
                                postDownloadProgress(done, total);
                            }
                        }
                    }
                    if (done != posted) postDownloadProgress(done, total);
                    MAIN.post(listener::onDownloadComplete);
                    return;
                }
                String body = response.body() != null ? response.body().string() : "";
                error = new ANError(response.code(), body, RESPONSE_FROM_SERVER_ERROR, response, null);
            } catch (IOException | RuntimeException e) {
                file.delete();
                error = new ANError(0, null, CONNECTION_ERROR, null, e);
            }
            final ANError failure = error;
            MAIN.post(() -> listener.onError(failure));
        });
    }

    private void postDownloadProgress(long done, long total) {
        final DownloadProgressListener l = downloadProgressListener;
        if (l != null) MAIN.post(() -> l.onProgress(done, total));
    }

    /** Report about every 1% of a known length, or every 64 KB when it is unknown. */
    private static long step(long total) {
        return total > 0 ? Math.max(total / 100, 1) : 64 * 1024;
    }

    private OkHttpClient client() {
        return b.okHttpClient != null ? b.okHttpClient : AndroidNetworking.defaultClient();
    }

    private void submit(Runnable work) {
        EXECUTOR.execute(new Job(work, b.priority, SEQUENCE.getAndIncrement()));
    }

    private Request okRequest() {
        // The tag only travels on the OkHttp request here, and nothing in this class can cancel a
        // request; in the library, requests are also kept by tag so that
        // AndroidNetworking.cancel(tag) can stop them.
        Request.Builder rb = new Request.Builder().url(b.url).tag(b.tag);
        for (String[] h : b.headers) rb.addHeader(h[0], h[1]);
        switch (b.method) {
            case "POST":
                rb.post(formBody());
                break;
            case "PUT":
                rb.put(formBody());
                break;
            case "DELETE":
                if (b.bodyParameters.isEmpty()) rb.delete();
                else rb.delete(formBody());
                break;
            case "UPLOAD":
                rb.post(multipartBody());
                break;
            default:
                rb.get();
        }
        return rb.build();
    }

    private RequestBody formBody() {
        FormBody.Builder fb = new FormBody.Builder();
        for (String[] p : b.bodyParameters) if (p[1] != null) fb.add(p[0], p[1]);
        return fb.build();
    }

    private RequestBody multipartBody() {
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : b.multipartParameters) if (p[1] != null) mb.addFormDataPart(p[0], p[1]);
        for (int i = 0; i < b.multipartFiles.size(); i++) {
            File f = b.multipartFiles.get(i);
            String type = URLConnection.guessContentTypeFromName(f.getName());
            mb.addFormDataPart(b.multipartFileKeys.get(i), f.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
        }
        MultipartBody body = mb.build();
        return uploadProgressListener == null ? body : new CountingBody(body, uploadProgressListener);
    }

    /** Passes the multipart bytes through while telling the upload listener how many went out. */
    private static final class CountingBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        CountingBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long sent, posted;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    if (sent - posted >= step(total) || sent == total) {
                        posted = sent;
                        final long now = sent;
                        MAIN.post(() -> listener.onProgress(now, total));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    /** Queue entry: higher priority first, then in the order the requests were made. */
    private static final class Job implements Runnable, Comparable<Job> {
        private final Runnable work;
        private final Priority priority;
        private final long sequence;

        Job(Runnable work, Priority priority, long sequence) {
            this.work = work;
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Job o) {
            int c = o.priority.compareTo(priority);
            return c != 0 ? c : Long.compare(sequence, o.sequence);
        }
    }

    /** Settings shared by every kind of request; each method returns the same builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final String method;
        final String url;
        final List<String[]> headers = new ArrayList<>();
        final List<String[]> bodyParameters = new ArrayList<>();
        final List<String[]> multipartParameters = new ArrayList<>();
        final List<String> multipartFileKeys = new ArrayList<>();
        final List<File> multipartFiles = new ArrayList<>();
        Priority priority = Priority.MEDIUM;
        Object tag;
        OkHttpClient okHttpClient;
        String dirPath;
        String fileName;

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * The builders here take only single header, body and multipart pairs; the library's
         * builders also accept maps and add query and path parameters through addQueryParameter
         * and addPathParameter.
         */
        public T addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T setPriority(Priority priority) {
            this.priority = priority;
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /** GET. */
    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }

    /** POST, PUT or DELETE with a form-urlencoded body. */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String method, String url) {
            super(method, url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.add(new String[]{key, value});
            return this;
        }
    }

    /** POST with a multipart/form-data body. */
    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        public MultiPartBuilder(String url) {
            super("UPLOAD", url);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            multipartFileKeys.add(key);
            multipartFiles.add(file);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            multipartParameters.add(new String[]{key, value});
            return this;
        }
    }

    /** GET saved to dirPath/fileName. */
    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        public DownloadBuilder(String url, String dirPath, String fileName) {
            super("GET", url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }
}
