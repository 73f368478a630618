package com.android.http;

public class AbsLoadControler {
}
