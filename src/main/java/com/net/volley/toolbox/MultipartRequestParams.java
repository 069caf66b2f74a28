package com.net.volley.toolbox;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 参数：文本(UTF-8)和文件；值为 null 的参数不发送
 */
public class MultipartRequestParams {
    private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    public HttpEntity getEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setCharset(Charset.forName("UTF-8"));
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), TEXT);
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            builder.addBinaryBody(entry.getKey(), entry.getValue(),
                    ContentType.APPLICATION_OCTET_STREAM, entry.getValue().getName());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return urlParams + " " + fileParams;
    }
}
