package com.belrerex.sri_deepam_mlms_kotlin

import org.junit.rules.ExternalResource
import stubs.backend.BackendServer

/** Starts the backend stand-in on a free port and points AppConfig at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    /**
     * The properties are set after start() so they carry the port actually bound.
     */
    override fun before() {
        server = BackendServer()
        val port = server.start()
        System.setProperty("mlms.server.host", "127.0.0.1")
        System.setProperty("mlms.server.port", port.toString())
    }

    /**
     * Stops the server after every test, so each test starts from fresh server state.
     */
    override fun after() {
        server.stop()
    }
}
