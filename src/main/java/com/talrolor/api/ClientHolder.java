package com.talrolor.api;

/**
 * The ApiManager that TouTiaoApi's static requests share.
 */
class ClientHolder {
    static final ApiManager client = new ApiManager();
}
