/*
 * Base for tests that need the stub server: each test gets a fresh StubServer in the protected
 * field before it runs, stopped after it.
 */
package com.pelverix;

import org.junit.After;
import org.junit.Before;

import server.StubServer;

/** A test against the server's replacement: it starts before each test, on a free port, and stops after it. */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
