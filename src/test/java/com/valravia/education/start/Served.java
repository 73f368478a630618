package com.valravia.education.start;

import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** A test class whose tests each run against the stand-in server (StartApp.serve): started before a test, stopped after it. */
public abstract class Served {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seeded teacher's account (the stand-in's first), as the routes change it. */
    @SuppressWarnings("unchecked")
    Map<String, Object> account() {
        return ((List<Map<String, Object>>) StartApp.state(server).get("accounts")).get(0);
    }

    /** The stand-in's account with the mobile, as the routes change it; null if none. */
    @SuppressWarnings("unchecked")
    Map<String, Object> account(String mobile) {
        for (Map<String, Object> account : (List<Map<String, Object>>) StartApp.state(server).get("accounts")) {
            if (mobile.equals(account.get("mobile"))) {
                return account;
            }
        }
        return null;
    }
}
