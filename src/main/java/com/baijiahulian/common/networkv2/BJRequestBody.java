/*
 * Wraps one OkHttp RequestBody made by a static factory; the constructor is private, so every
 * instance comes from one of the create methods or batchUploadFileForm. The multipart factories
 * share multipart for the text fields and addFile for each file, so text fields always come before
 * the files in the body. Inside the package the body is read as it is through getRequestBody, or
 * through withProgress, which wraps it to report bytes written to a BJProgressCallback.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body: form-encoded, multipart (text params plus file parts) or JSON.
 */
public class BJRequestBody {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used by addFile for any file part given no media type.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private RequestBody mBody;

    private BJRequestBody(RequestBody body) {
        mBody = body;
    }

    /**
     * A null map gives an empty form body rather than failing.
     */
    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithJson(String json) {
        // OkHttp encodes the string with the charset named in the media type, so the JSON goes out
        // as UTF-8.
        return new BJRequestBody(RequestBody.create(MEDIA_TYPE_JSON, json));
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file, MediaType mediaType) {
        MultipartBody.Builder builder = multipart(params);
        addFile(builder, fileKey, file, mediaType);
        return new BJRequestBody(builder.build());
    }

    /**
     * files and mediaTypes must be non-null; a file whose key is missing from mediaTypes is sent
     * as octet-stream.
     */
    public static BJRequestBody createWithMultiForm(Map<String, String> params, Map<String, File> files, Map<String, MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            addFile(builder, entry.getKey(), entry.getValue(), mediaTypes.get(entry.getKey()));
        }
        return new BJRequestBody(builder.build());
    }

    /**
     * All files go under the one fileKey; files and mediaTypes are parallel lists.
     */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files, List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        // mediaTypes is indexed by the file's position, so it must hold at least files.size()
        // entries; a null entry means octet-stream.
        for (int i = 0; i < files.size(); i++) {
            addFile(builder, fileKey, files.get(i), mediaTypes.get(i));
        }
        return new BJRequestBody(builder.build());
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        // FORM makes the body multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static void addFile(MultipartBody.Builder builder, String key, File file, MediaType mediaType) {
        // The part's filename is only the last path element, so /a/b/photo.jpg goes up as
        // photo.jpg.
        builder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType == null ? MEDIA_TYPE_STREAM : mediaType, file));
    }

    RequestBody getRequestBody() {
        return mBody;
    }

    /**
     * The body that reports to callback how many bytes are written.
     */
    RequestBody withProgress(final BJProgressCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return mBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // total is the wrapped body's length, or -1 when that body cannot tell its length.
                final long total = contentLength();
                // counting buffers in front of the forwarding sink, so onProgress fires as chunks
                // leave that buffer, not once for each write mBody makes.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Bytes reach the real sink before they are counted, so the reported
                        // progress never runs ahead of what was written.
                        super.write(source, byteCount);
                        written += byteCount;
                        callback.onProgress(written, total);
                    }
                });
                mBody.writeTo(counting);
                // The last buffered bytes reach the forwarding sink only here; without the flush
                // they would be neither sent nor reported, and written would end below total.
                counting.flush();
            }
        };
    }
}
