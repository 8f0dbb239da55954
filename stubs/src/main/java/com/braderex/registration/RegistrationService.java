/*
 * Stand-in for the vendor's registration web service, which is outside this
 * project: a small HTTP server on loopback, its port the first argument. It
 * takes a form-encoded POST, answers 200 when name, company, email, phone and
 * type are all there and 400 otherwise, and prints each registration it accepts.
 */
package com.braderex.registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class RegistrationService {
    private final static String[] _FIELDS = { "name", "company", "email", "phone", "type" };

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", RegistrationService::_register);
        server.start();
        System.out.println("Registration service listening on " + server.getAddress());
    }

    private static void _register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        boolean complete = "POST".equals(exchange.getRequestMethod());
        for (String field : _FIELDS) {
            complete &= !form.getOrDefault(field, "").isEmpty();
        }
        if (complete) {
            System.out.println("Registered: " + form);
        }
        exchange.sendResponseHeaders(complete ? 200 : 400, -1);
        exchange.close();
    }
}
