/*
 * Fetches the resource library for the live SDK and returns it synchronously by blocking the
 * calling thread until two chained asynchronous requests finish. The first request lists library
 * entries, whose fids are joined into one comma-separated string for a second request that returns
 * file details. Those details are converted into the SDK's ResourceLibModel and added to a list
 * shared with the callbacks. Each success and failure branch ends by notifying lock, which wakes
 * the waiting caller; a failure at any step returns whatever the list holds, possibly nothing.
 */
package com.valravia.education.faketeacherlibrary.listeners.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.pptmanage.ResourceLibByFidModel;
import com.baijiahulian.live.ui.pptmanage.ResourceLibModel;
import com.valravia.education.api.LiveApi;
import com.valravia.education.models.BJResourceLibModel;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibListener implements LiveSDKWithUI.LPResourceLibListener {

    /**
     * Monitor that both holds off the callbacks' notify blocks until the caller is waiting and
     * wakes the caller when the work is done.
     */
    Object lock = new Object();

    @Override
    public List<ResourceLibModel> getResourceLib() {
        // Final so the nested callbacks can fill it; it is read only after the wait returns.
        final List<ResourceLibModel> list = new ArrayList<>();
        // The lock is held from before the request until wait() releases it, so a notifyAll from a
        // callback on another thread cannot run before the caller is waiting.
        synchronized (lock) {
            LiveApi.requestResourceLib(new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    // Only code 0 counts as success; any other code goes straight to the notify in
                    // the else branch.
                    if (result.code == 0) {
                        List<BJResourceLibModel> temp = null;
                        try {
                            // A parse failure is logged and leaves temp null, which takes the
                            // notify path below.
                            temp = JSONObject.parseArray(result.result, BJResourceLibModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (temp != null && temp.size() > 0) {
                            StringBuilder fidBuilder = new StringBuilder();
                            for (BJResourceLibModel model : temp) {
                                // For fids 11 and 12 this builds "11,12," and the next step
                                // removes the trailing comma, giving "11,12"; temp is non-empty
                                // here, so there is always a comma to remove.
                                fidBuilder.append(model.fid).append(",");
                            }
                            fidBuilder.delete(fidBuilder.length() - 1, fidBuilder.length());
                            LiveApi.requestResourceByFid(fidBuilder.toString(), new HttpListener() {
                                @Override
                                public void onSucceed(HttpResponse result, RequestParams params) {
                                    List<ResourceLibByFidModel> transList = null;
                                    try {
                                        // A parse failure leaves transList null, so nothing is
                                        // added but the caller is still woken.
                                        transList = JSON.parseArray(result.result,
                                                ResourceLibByFidModel.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (transList != null && transList.size() > 0) {
                                        for (ResourceLibByFidModel m : transList) {
                                            ResourceLibModel model = new ResourceLibModel();
                                            model.fid = m.fid;
                                            model.name = m.source_name;
                                            model.ext = m.filetype;
                                            // Documents use url_prefix as their address; other
                                            // files use url.
                                            model.url = m.is_doc ? m.url_prefix : m.url;
                                            model.isDoc = m.is_doc;
                                            // Width, height and page count arrive as strings; if
                                            // one fails to parse, the ones after it keep their
                                            // defaults, yet the model is still added with the
                                            // fields already set, e.g. a bad height leaves width
                                            // parsed but height and totalPage at their defaults.
                                            try {
                                                model.width = Integer.parseInt(m.width);
                                                model.height = Integer.parseInt(m.height);
                                                model.totalPage = Integer.parseInt(m.total_pages);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            list.add(model);
                                        }
                                    }
                                    // Wakes the thread blocked in getResourceLib; calling
                                    // notifyAll requires owning the monitor, hence the
                                    // synchronized block.
                                    synchronized (lock) {
                                        lock.notifyAll();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String message, RequestParams params) {
                                    synchronized (lock) {
                                        lock.notifyAll();
                                    }
                                }
                            });
                        } else {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    } else {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            try {
                // Releases lock and sleeps until a callback calls notifyAll; an interrupt is
                // logged and the list is returned as it stands.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Holds the converted entries, or is empty when a step failed.
        return list;
    }
}
