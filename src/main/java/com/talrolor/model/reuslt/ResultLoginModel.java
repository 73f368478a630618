package com.talrolor.model.reuslt;

/**
 * The reply type that TouTiaoApi names for its request; read only for its status.
 */
public class ResultLoginModel extends ResultModel {
}
