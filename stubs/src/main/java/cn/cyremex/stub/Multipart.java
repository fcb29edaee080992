/*
 * Stand-in for the enterprise WeChat API server: reads the file part of a multipart/form-data
 * upload, as the media calls receive it.
 */
package cn.cyremex.stub;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One uploaded part: its file name and bytes. */
    record Part(String filename, byte[] bytes) {
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** The part with the given form name, or null when the body has none. */
    static Part part(byte[] body, String contentType, String name) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundaryText = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // Stepping two bytes assumes CRLF right after each delimiter; the transport padding
            // that RFC 2046 allows there is not skipped.
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher nameMatcher = NAME.matcher(headers.replace("filename=", "file-name="));
            if (nameMatcher.find() && nameMatcher.group(1).equals(name)) {
                Matcher filename = FILENAME.matcher(headers);
                byte[] bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
                return new Part(filename.find() ? filename.group(1) : name, bytes);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
