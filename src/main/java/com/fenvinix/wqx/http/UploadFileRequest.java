/*
 * Builds a Volley POST body by hand as multipart/form-data. getBody writes an optional "_token"
 * field taken from the app instance. Then, for each FileForm, it writes an optional "ty" field
 * followed by the file part, and it ends with the closing boundary. The reply bytes are decoded to
 * a String and handed to the listener. The constructor also gives that listener to Request as its
 * error listener.
 */
package com.fenvinix.wqx.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.httpbean.FileForm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Multipart/form-data POST: one file part per FileForm plus its "ty" field and, when logged in,
 * "_token". The reply is delivered as a String.
 */
public class UploadFileRequest extends Request<String> {

    /**
     * Set once when the class loads, so every request in the process shares it; getBodyContentType
     * and getBody must use the same value.
     */
    private static final String BOUNDARY = "----WqxFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final List<FileForm> forms;
    private final ResponseListener<String> listener;

    public UploadFileRequest(String url, List<FileForm> forms, ResponseListener<String> listener) {
        super(Method.POST, url, listener);
        this.forms = forms;
        this.listener = listener;
        // Uploads are never served from the cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            String token = App.getsInstance().getToken();
            if (token != null) {
                writeField(bos, "_token", token);
            }
            for (FileForm form : forms) {
                if (form.getTy() != null) {
                    writeField(bos, "ty", form.getTy());
                }
                // getFileName() gives a new name on each call, so it is called once per part.
                String head = "--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + form.getName()
                        + "\"; filename=\"" + form.getFileName() + "\"" + LINE_END
                        + "Content-Type: " + form.getMimeType() + LINE_END + LINE_END;
                bos.write(head.getBytes("UTF-8"));
                // The raw file bytes, written unencoded between the part header and the closing
                // line break.
                bos.write(form.getValue());
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends with two dashes; it tells the server that the body is
            // complete.
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // On a write error, the bytes written so far are still returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writeField(ByteArrayOutputStream bos, String name, String value) throws IOException {
        String part = "--" + BOUNDARY + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
                + value + LINE_END;
        bos.write(part.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header; an unsupported one falls back to the
            // platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
