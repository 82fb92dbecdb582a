/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as bytes. Every
 * request starts in openConnection, which sets the method, 30-second timeouts and three request
 * headers; callers then replace the timeouts. After that, a caller either writes a body (raw
 * bytes, a URL-encoded form, or multipart parts with image data) or puts the parameters into the
 * URL through buildQueryString and buildUrl. readResponse reads the error stream if there is one
 * and the input stream otherwise. Checked exceptions are rethrown unchecked through sneakyThrow,
 * and each sending method disconnects in a finally block.
 */
package com.igexin.push.env;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtils {
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_KEY = "";
    private static final String REQUEST_METHOD_GET = "GET";
    private static final String EMPTY_VALUE = "";
    /**
     * Default connect and read timeout set by openConnection; each caller of openConnection here
     * replaces both with its own values right after.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Decodes the whole stream with the given charset, 256 chars at a time, stopping when read
     * returns zero or less. The input stream is closed in the finally block even when decoding
     * fails.
     */
    private static String readStream(InputStream inputStream, String charset) throws IOException {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringWriter stringWriter = new StringWriter();
            char[] buffer = new char[256];
            int charsRead;
            while ((charsRead = bufferedReader.read(buffer)) > 0) {
                stringWriter.write(buffer, 0, charsRead);
            }
            return stringWriter.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Splits the content-type value on a delimiter, trims each part and takes the first part with
     * the expected prefix. If that part splits into two pieces and the second is non-empty, the
     * trimmed second piece is the charset. A null or empty input, or no usable match, gives the
     * fallback string returned at the end.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] parts = contentType.split(StringDecoder._se_v1("").intern());
            for (String part : parts) {
                part = part.trim();
                if (part.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 keeps any later occurrence of the separator inside the value
                    // instead of splitting it again.
                    String[] keyValue = part.split(StringDecoder._se_v1("").intern(), 2);
                    if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[1])) {
                        return keyValue[1].trim();
                    }
                    // Only the first part with the prefix is examined; if its value is empty,
                    // later parts are not tried and the fallback is used.
                    break;
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Builds key/value pairs from the map, URL-encoding only the values with the given encoding;
     * keys are appended as they are. Returns null for a null or empty map, and an empty string if
     * every entry has an empty key or value. For example, {a:"1", b:"", c:"x"} yields a,
     * separator, 1, joiner, c, separator, x, because b is skipped.
     */
    private static String buildQueryString(Map<String, String> params, String encoding) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(encoding)) {
                // An empty encoding is replaced by a default so that URLEncoder.encode always gets
                // a charset name.
                encoding = StringDecoder._se_v1("").intern();
            }

            StringBuilder queryString = new StringBuilder();
            // Places the joiner only between pairs, never before the first, even when skipped
            // entries come first.
            boolean hasParam = false;
            Set<Map.Entry<String, String>> entrySet = params.entrySet();

            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (hasParam) {
                        queryString.append(StringDecoder._se_v1("").intern());
                    } else {
                        hasParam = true;
                    }
                    queryString.append(key).append(StringDecoder._se_v1("").intern())
                            .append(URLEncoder.encode(value, encoding));
                }
            }
            return queryString.toString();
        } catch (Throwable t) {
            // An unknown encoding makes URLEncoder throw UnsupportedEncodingException, which
            // escapes here unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast fails for URLs whose scheme does not yield an HttpURLConnection. Input and output
     * are both enabled so that callers can write a body before reading.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);

            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);

            // getPort() is -1 when the URL names no port, so only the host is used; otherwise a
            // separator and the port follow it.
            String hostHeader = url.getHost() + (url.getPort() == -1 ? "" : StringDecoder._se_v1("").intern() + url.getPort());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), hostHeader);

            return conn;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The base URL is parsed first, so a malformed URL fails even when there is no query. With an
     * empty query, the parsed URL is returned unchanged. Otherwise the separator is chosen by
     * whether the URL already has a query and is appended unless the base already ends with it.
     * The query then follows, and the result is parsed again.
     */
    private static URL buildUrl(String baseUrl, String queryString) {
        try {
            URL url = new URL(baseUrl);

            if (TextUtils.isEmpty(queryString)) {
                return url;
            }
            StringBuilder urlBuilder;
            if (TextUtils.isEmpty(url.getQuery())) {
                String separator = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(separator)) {
                    urlBuilder = new StringBuilder(baseUrl).append(separator);
                } else {
                    urlBuilder = new StringBuilder(baseUrl);
                }
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(separator)) {
                    urlBuilder = new StringBuilder(baseUrl).append(separator);
                } else {
                    urlBuilder = new StringBuilder(baseUrl);
                }
            }
            baseUrl = urlBuilder.append(queryString).toString();
            return new URL(baseUrl);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static URL buildUrlWithParams(String baseUrl, Map<String, String> params, String encoding) {
        return buildUrl(baseUrl, buildQueryString(params, encoding));
    }

    /**
     * Returns null for a null stream or if any Exception occurs while reading; otherwise returns
     * every byte, read in 1 KB chunks until -1.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        byte[] responseBytes = null;
        if (inputStream != null) {
            BufferedInputStream bufferedInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(inputStream);
                byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                responseBytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                // no-op
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        // Closing the buffered wrapper also closes the underlying stream.
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        // no-op
                    }
                }
            }
        }
        return responseBytes;
    }

    /**
     * Joins a leading piece, the name, a middle piece and the value, then encodes the text; an
     * unknown charset throws UnsupportedEncodingException.
     */
    private static byte[] toEncodedBytes(String formName, String formValue, String encoding) throws UnsupportedEncodingException {
        byte[] encodedBytes;
        String element = StringDecoder._se_v1("").intern() + formName
                + StringDecoder._se_v1("").intern() + formValue;
        encodedBytes = element.getBytes(encoding);
        return encodedBytes;
    }

    /**
     * Writes the whole byte array as the body and returns the response bytes. The body must be
     * written before readResponse, because reading the response ends the request.
     */
    private static byte[] sendRawBytes(String urlString, String contentType, byte[] dataBytes, int connectTimeout, int readTimeout) {
        try {
            byte[] responseBytes = null;
            HttpURLConnection conn = null;
            OutputStream outputStream = null;
            try {
                URL url = new URL(urlString);
                conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                outputStream = conn.getOutputStream();
                outputStream.write(dataBytes);
                // The response is read inside the try, before finally closes the output stream and
                // disconnects; after disconnect it could no longer be read.
                responseBytes = readResponse(conn);
            } catch (IOException ioExceptione) {
                throw ioExceptione;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseBytes;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static byte[] postForm(String urlString, Map<String, String> formData, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postFormEncoded(urlString, formData, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Sends the parameters in the URL, with no body written, and returns the response bytes,
     * disconnecting afterwards even on failure.
     */
    private static byte[] sendRequest(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String encoding) {
        byte[] responseBytes = null;
        HttpURLConnection conn = openGetConnection(urlString, params, connectTimeout, readTimeout, encoding);
        try {
            responseBytes = readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseBytes;
    }

    /**
     * The content type is a fixed prefix plus the encoding. A null or empty map gives a
     * zero-length body. A non-empty query is encoded with the same charset used to URL-encode its
     * values.
     */
    private static byte[] postFormEncoded(String urlString, Map<String, String> formData, String encoding, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String contentType = StringDecoder._se_v1("").intern() + encoding;
        byte[] queryBytes = new byte[0];
        String queryString = buildQueryString(formData, encoding);
        if (queryString != null) {
            queryBytes = queryString.getBytes(encoding);
        }
        return sendRawBytes(urlString, contentType, queryBytes, connectTimeout, readTimeout);
    }

    /**
     * Without image sources the form is sent URL-encoded; with any source it goes as multipart.
     * formData must be non-null on the multipart path.
     */
    private static byte[] postMultipart(String urlString, Map<String, String> formData, Map<String, ImageSource> sources, int connectTimeout, int readTimeout) throws IOException {
        if (sources == null || sources.isEmpty()) {
            return postFormEncoded(urlString, formData, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        } else {
            return doMultipartPost(urlString, formData, sources, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }
    }

    /**
     * Writes, in order, a boundary plus header and value for each form field, then a boundary,
     * part header and raw bytes for each image source, and finally a closing marker. The response
     * is read only after all of that is written. formData and sources are read without null
     * checks.
     */
    private static byte[] doMultipartPost(String urlString, Map<String, String> formData, Map<String, ImageSource> sources, String encoding, int connectTimeout, int readTimeout) throws IOException {
        byte[] responseBytes = null;
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        try {
            String boundaryPrefix = StringDecoder._se_v1("").intern();
            // The boundary is the current time in milliseconds as a decimal string; it goes both
            // into the content-type header and into every part separator.
            String boundary = "" + System.currentTimeMillis();
            String contentType = new StringBuilder(StringDecoder._se_v1("").intern()).append(encoding)
                    .append(StringDecoder._se_v1("").intern()).append(boundary).toString();
            URL url = new URL(urlString);
            conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            outputStream = conn.getOutputStream();
            byte[] boundaryBytes = new StringBuilder(boundaryPrefix).append(boundary)
                    .append(StringDecoder._se_v1("").intern()).toString().getBytes(encoding);
            Iterator<Map.Entry<String, String>> formIter = formData.entrySet().iterator();
            while (formIter.hasNext()) {
                String partPrefix = StringDecoder._se_v1("").intern();
                Map.Entry<String, String> entry = formIter.next();
                String key = entry.getKey();
                String fieldValue = entry.getValue();
                byte[] fieldBodyBytes = (partPrefix + key
                        + StringDecoder._se_v1("").intern() + fieldValue).getBytes(encoding);
                outputStream.write(boundaryBytes);
                outputStream.write(fieldBodyBytes);
            }
            String filePartPrefix = StringDecoder._se_v1("").intern();
            Iterator<Map.Entry<String, ImageSource>> imageIter = sources.entrySet().iterator();
            while (imageIter.hasNext()) {
                Map.Entry<String, ImageSource> imageEntry = imageIter.next();
                ImageSource imageSource = imageEntry.getValue();
                imageEntry.getKey();
                // The file name is taken from the file only when none was given and the file
                // exists. It is written back into the ImageSource, so the caller's object changes.
                if (imageSource.fileName == null && imageSource.file != null && imageSource.file.exists()) {
                    imageSource.fileName = imageSource.file.getName();
                }
                String fileName = imageSource.fileName;
                // MIME sniffing happens only when no type was set. The detected type is stored on
                // the ImageSource, so a later send of the same object skips this step; getBytes is
                // called again below for the content.
                if (imageSource.mimeType == null) {
                    byte[] fileBytes = imageSource.getBytes();
                    String BMP = StringDecoder._se_v1("").intern();
                    String PNG = StringDecoder._se_v1("").intern();
                    String GIF = StringDecoder._se_v1("").intern();
                    String JPG = StringDecoder._se_v1("").intern();
                    String defaultMime;
                    String imageType = null;
                    // Detect the image type from the file's leading magic bytes
                    if (fileBytes != null && fileBytes.length >= 10) {
                        if (fileBytes[0] == 'G' && fileBytes[1] == 'I' && fileBytes[2] == 'F') {
                            imageType = GIF;
                        } else if (fileBytes[1] == 'P' && fileBytes[2] == 'N' && fileBytes[3] == 'G') {
                            imageType = PNG;
                        } else if (fileBytes[6] == 'J' && fileBytes[7] == 'F' && fileBytes[8] == 'I' && fileBytes[9] == 'F') {
                            imageType = JPG;
                        } else if (fileBytes[0] == 'B' && fileBytes[1] == 'M') {
                            imageType = BMP;
                        }
                    }
                    // A null imageType matches none of the equals calls, so undetected data falls
                    // to the final default MIME type.
                    if (JPG.equals(imageType)) {
                        defaultMime = StringDecoder._se_v1("").intern();
                    } else if (GIF.equals(imageType)) {
                        defaultMime = StringDecoder._se_v1("").intern();
                    } else if (PNG.equals(imageType)) {
                        defaultMime = StringDecoder._se_v1("").intern();
                    } else if (BMP.equals(imageType)) {
                        defaultMime = StringDecoder._se_v1("").intern();
                    } else {
                        defaultMime = StringDecoder._se_v1("").intern();
                    }
                    imageSource.mimeType = defaultMime;
                }
                String mimeType = imageSource.mimeType;

                StringBuilder partHeaderBuilder = new StringBuilder().append(filePartPrefix)
                        .append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern());
                // An empty name is replaced by a default so that the part header always carries a
                // file name.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecoder._se_v1("").intern();
                }
                byte[] headerBytes = partHeaderBuilder.append(fileName)
                        .append(StringDecoder._se_v1("").intern())
                        .append(mimeType)
                        .append(StringDecoder._se_v1("").intern()).toString().getBytes(encoding);
                outputStream.write(boundaryBytes);
                outputStream.write(headerBytes);

                byte[] imageBytes = imageSource.getBytes();
                // A null result still leaves the part's boundary and header in the body, just with
                // no content.
                if (imageBytes != null) {
                    outputStream.write(imageBytes);
                }
            }
            // Built from the same prefix and boundary as the part separators but with a different
            // suffix, so it marks the end of the body.
            byte[] closeBoundary = new StringBuilder(boundaryPrefix).append(boundary)
                    .append(StringDecoder._se_v1("").intern()).toString().getBytes(encoding);
            outputStream.write(closeBoundary);

            responseBytes = readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseBytes;
    }

    public static byte[] postBytes(String url, byte[] postBytes) {
        String contentType = StringDecoder._se_v1("").intern();
        return sendRawBytes(url, contentType, postBytes, 10000, 10000);
    }

    /**
     * A non-null error stream means the server sent an error body, which is decoded and returned
     * instead of throwing. On paths that never write a body, nothing has connected yet when
     * getErrorStream is called, so it returns null. In that case getInputStream opens the
     * connection, and an HTTP error status surfaces as its IOException, rethrown unchecked.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            byte[] responseBytes = null;
            if (conn.getErrorStream() == null) {
                responseBytes = readAllBytes(conn.getInputStream());
            } else {
                String errorResponse = readErrorResponse(conn);
                // getBytes() with no argument uses the platform default charset, not the charset
                // the error body was decoded with.
                responseBytes = errorResponse.getBytes();
            }
            return responseBytes;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The charset comes from the response content type. An empty error body throws an IOException
     * built from the status code, a separator and the status message.
     */
    private static String readErrorResponse(HttpURLConnection conn) throws IOException {
        String charset = parseCharset(conn.getContentType());
        String response = readStream(conn.getErrorStream(), charset);
        if (TextUtils.isEmpty(response)) {
            throw new IOException(conn.getResponseCode() + StringDecoder._se_v1("").intern() + conn.getResponseMessage());
        }
        return response;
    }

    /**
     * Builds the URL from the base and the encoded parameters, then opens it with the content type
     * prefix plus the encoding. The caller's timeouts replace the defaults; nothing is sent until
     * the caller reads the response.
     */
    private static HttpURLConnection openGetConnection(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String encoding) {
        URL url = null;
        String contentType = StringDecoder._se_v1("").intern() + encoding;
        String queryString = buildQueryString(params, encoding);
        url = buildUrl(urlString, queryString);
        HttpURLConnection conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Joins three fixed leading pieces, the name (or a default when it is empty), a separator, the
     * value and a trailer, then encodes the text with the given charset.
     */
    private static byte[] buildBodyBytes(String name, String value, String encoding) throws UnsupportedEncodingException {
        byte[] bodyBytes = new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(TextUtils.isEmpty(name) ? StringDecoder._se_v1("").intern() : name)
                .append(StringDecoder._se_v1("").intern())
                .append(value)
                .append(StringDecoder._se_v1("").intern()).toString()
                .getBytes(encoding);
        return bodyBytes;
    }

    private static byte[] getRequest(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
        return sendRequest(urlString, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * Same flow as sendRequest, with the encoding fixed here instead of passed in.
     */
    private static byte[] getWithParams(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        byte[] responseBytes = null;
        conn = openGetConnection(urlString, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
        try {
            responseBytes = readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseBytes;
    }

    /** Rethrows any throwable, including checked exceptions, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast to T, so the original throwable propagates unchanged and the
        // method never returns. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
