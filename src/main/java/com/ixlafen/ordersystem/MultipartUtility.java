/*
 * Builds a multipart/form-data POST and sends it over one HttpURLConnection. The constructor opens
 * the connection and takes its output stream at once. Because of that, addFormField and
 * addFilePart stream each part to the server in the order they are called, all framed by the same
 * boundary. finish must come last: it writes the closing boundary, closes the stream and only then
 * asks for the response. Every piece of text goes through write, which encodes it in the charset
 * given to the constructor.
 */
package com.ixlafen.ordersystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST: form fields and files are added one after the other, and
 * finish() ends the request and reads the answer.
 */
public class MultipartUtility {

    /**
     * Multipart framing needs CRLF line endings, whatever the platform's line separator is.
     */
    private static final String LINE_FEED = "\r\n";

    /**
     * Chosen once per request from the clock, i.e. the fixed prefix followed by the millisecond
     * count. The same string must appear in the Content-Type header and before every part.
     */
    private final String m_boundary;
    /**
     * Used to encode every written string, to decode the response in finish, and named in each
     * text field's Content-Type.
     */
    private final String m_charset;
    private HttpURLConnection m_httpConn;
    private OutputStream m_outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        m_charset = charset;
        m_boundary = "----HwlBoundary" + System.currentTimeMillis();

        URL url = new URL(requestURL);
        m_httpConn = (HttpURLConnection) url.openConnection();
        m_httpConn.setRequestMethod("POST");
        m_httpConn.setUseCaches(false);
        m_httpConn.setDoOutput(true);
        m_httpConn.setDoInput(true);
        m_httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + m_boundary);
        // Getting the output stream connects and commits the request with the headers set above,
        // so any header has to be set before this line.
        m_outputStream = m_httpConn.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        // Each field is a part of its own: boundary line, headers, a blank line, then the value
        // and a CRLF that separates it from the next boundary.
        write("--" + m_boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + m_charset + LINE_FEED
                + LINE_FEED
                + value + LINE_FEED);
    }

    /**
     * Sends the file's bytes whole. A path that names no file (no signature was taken) sends no
     * part.
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        // Directories and paths that don't exist are skipped too, so the request simply has no
        // part for fieldName instead of failing.
        if (!uploadFile.isFile()) {
            return;
        }
        String fileName = uploadFile.getName();
        // Guessed from the file name alone. A name the JDK doesn't map, such as one with no
        // extension, gets application/octet-stream below.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        write("--" + m_boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + LINE_FEED
                + "Content-Transfer-Encoding: binary" + LINE_FEED
                + LINE_FEED);

        InputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks, writing only bytesRead bytes each time so a partly
            // filled last buffer adds no stale bytes. A 10000-byte file goes out as 4096, 4096 and
            // 1808.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                m_outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // Closes the file even when a read or the network write throws.
            inputStream.close();
        }
        // Ends the binary body so the next boundary starts on its own line.
        write(LINE_FEED);
    }

    /**
     * Ends the request. Returns the answer's lines when the server says 200, else throws.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();

        // The trailing "--" marks the end of the body. It must be written before the stream is
        // closed.
        write("--" + m_boundary + "--" + LINE_FEED);
        m_outputStream.close();

        // Blocks until the server answers. Only 200 counts as success, so 201 or 204 also throw
        // below.
        int status = m_httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            m_httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }

        // Decodes the body with the request's charset and keeps it line by line, without line
        // terminators.
        BufferedReader reader = new BufferedReader(new InputStreamReader(m_httpConn.getInputStream(), m_charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        m_httpConn.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        m_outputStream.write(text.getBytes(m_charset));
    }
}
