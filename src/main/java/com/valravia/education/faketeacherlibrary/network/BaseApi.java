/*
 * Base for API classes that send every request through the NetworkManager a subclass supplies,
 * putting the subclass's host in front of each URL first. Subclasses implement host() and
 * getNetworkManager(). Each protected helper builds the full URL with appendHost, forwards the
 * other arguments, passes null where an overload takes no params, and returns the BJNetCall the
 * manager gives back. The tag given to a request is the object cancel later passes to the manager,
 * so callers should keep it.
 */
package com.valravia.education.faketeacherlibrary.network;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.utils.StringUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;

public abstract class BaseApi {

    /**
     * An empty result leaves URLs as given; it is read on every appendHost call, so a change
     * applies to the next request.
     */
    protected abstract String host();

    /**
     * Read fresh by every helper and by cancel, so all of them use whatever instance it returns at
     * that moment.
     */
    protected abstract NetworkManager getNetworkManager();

    /**
     * Plain concatenation with no separator added: host "api.x" and url "/v1/list" give
     * "api.x/v1/list", so one side must carry the slash. host() is called twice, so it should
     * return the same value both times.
     */
    protected String appendHost(String url) {
        return StringUtils.isEmpty(host()) ? url : host() + url;
    }

    /**
     * A GET without a params map: null is passed for params, so any query must already be in url.
     */
    protected <T> BJNetCall get(Object tag,
                                String url,
                                Map<String, String> headers,
                                Class<T> resultClazz,
                                NetworkManager.NetworkListener<T> listener){
        return getNetworkManager().get(tag, appendHost(url), null, headers, resultClazz, listener);
    }

    /**
     * Same as above, but passes the callbackOnBackground flag through to the manager.
     */
    protected <T> BJNetCall get(Object tag,
                                String url,
                                Map<String, String> headers,
                                Class<T> resultClazz,
                                NetworkManager.NetworkListener<T> listener,
                                boolean callbackOnBackground){
        return getNetworkManager().get(tag, appendHost(url), null, headers, resultClazz, listener,
                callbackOnBackground);
    }

    /**
     * A GET with a params map; it leaves the callback-thread choice to the manager overload that
     * takes no flag.
     */
    protected <T> BJNetCall get(Object tag,
                                String url,
                                Map<String, String> params,
                                Map<String, String> headers,
                                Class<T> resultClazz,
                                NetworkManager.NetworkListener<T> listener){
        return getNetworkManager().get(tag, appendHost(url), params, headers, resultClazz, listener);
    }

    /**
     * A POST with string-valued params; postJson takes Object values instead.
     */
    protected <T> BJNetCall post(Object tag,
                                 String url,
                                 Map<String, String> params,
                                 Map<String, String> headers,
                                 Class<T> resultClazz,
                                 NetworkManager.NetworkListener<T> listener){
        return getNetworkManager().post(tag, appendHost(url), params, headers, resultClazz, listener);
    }

    protected <T> BJNetCall post(Object tag,
                                 String url,
                                 Map<String, String> params,
                                 Map<String, String> headers,
                                 Class<T> resultClazz,
                                 NetworkManager.NetworkListener<T> listener,
                                 boolean callbackOnBackground){
        return getNetworkManager().post(tag, appendHost(url), params, headers, resultClazz, listener,
                callbackOnBackground);
    }

    /**
     * A POST whose params map holds Object values, handed to the manager's postJson.
     */
    protected <T> BJNetCall postJson(Object tag,
                                 String url,
                                 Map<String, Object> params,
                                 Map<String, String> headers,
                                 Class<T> resultClazz,
                                 NetworkManager.NetworkListener<T> listener){
        return getNetworkManager().postJson(tag, appendHost(url), params, headers, resultClazz, listener);
    }

    protected <T> BJNetCall postJson(Object tag,
                                 String url,
                                 Map<String, Object> params,
                                 Map<String, String> headers,
                                 Class<T> resultClazz,
                                 NetworkManager.NetworkListener<T> listener,
                                 boolean callbackOnBackground){
        return getNetworkManager().postJson(tag, appendHost(url), params, headers, resultClazz, listener,
                callbackOnBackground);
    }

    /**
     * Uploads file under fileKey with mediaType, next to the string params; the listener is a
     * progress listener typed to resultClazz.
     */
    protected <T> BJNetCall uploadFile(Object tag,
                                       String url,
                                       Map<String, String> params,
                                       String fileKey,
                                       File file,
                                       MediaType mediaType,
                                       Class<T> resultClazz,
                                       NetworkManager.NetworkProgressListener<T> listener){
        return getNetworkManager().uploadFile(tag, appendHost(url), params, fileKey, file, mediaType,
                resultClazz, listener);
    }

    protected <T> BJNetCall uploadFile(Object tag,
                                       String url,
                                       Map<String, String> params,
                                       String fileKey,
                                       File file,
                                       MediaType mediaType,
                                       Class<T> resultClazz,
                                       NetworkManager.NetworkProgressListener<T> listener,
                                       boolean callbackOnBackground){
        return getNetworkManager().uploadFile(tag, appendHost(url), params, fileKey, file, mediaType,
                resultClazz, listener, callbackOnBackground);
    }

    /**
     * dirOrFile is passed on as given; how a directory or a file path is handled is up to the
     * manager.
     */
    protected BJNetCall downloadFile(Object tag,
                                     String url,
                                     File dirOrFile,
                                     NetworkManager.NetworkProgressListener<File> listener){
        return getNetworkManager().downloadFile(tag, appendHost(url), dirOrFile, listener);
    }

    protected BJNetCall downloadFile(Object tag,
                                     String url,
                                     File dirOrFile,
                                     Map<String, String> params,
                                     NetworkManager.NetworkProgressListener<File> listener){
        return getNetworkManager().downloadFile(tag, appendHost(url), dirOrFile, params, listener);
    }

    /**
     * Passes null params, so only the callbackOnBackground flag differs from the first download
     * overload.
     */
    protected BJNetCall downloadFile(Object tag,
                                     String url,
                                     File dirOrFile,
                                     NetworkManager.NetworkProgressListener<File> listener,
                                     boolean callbackOnBackground){
        return getNetworkManager().downloadFile(tag, appendHost(url), dirOrFile, null,
                listener, callbackOnBackground);
    }

    /**
     * Give the same tag object that was used when the requests were started.
     */
    protected void cancel(Object tag) {
        getNetworkManager().cancel(tag);
    }

}
