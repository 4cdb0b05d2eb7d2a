#!/usr/bin/env python3
"""Stand-in for the app's backend and the named services it calls (not available outside their
owners' networks). It runs on this machine and does the real work from what it is sent: it stores
what it is sent and answers queries from what it holds. Most answers are wrapped in the envelope
that com.dradador.pap.common.http.ResultHandler unwraps:
    {"status": "success" | "fail" | "full", "message": "...", "data": ...}
Services the app reads without that envelope (Retrofit, okhttp) answer with Raw.
Routes live in routes_*.py, one file an area, each with a ROUTES list of (method, path regex,
handler); a handler gets the request's parameters (query, form or JSON body, and the regex's named
groups) and the request. Plain HTTP on the ports in settings.json "http_ports", HTTPS on
"https_ports" (certificate made by start.sh). GET /_stub/records/<kind> lists what was stored
under a kind, for a test or a person (SMS codes are under "sms").
"""
import glob
import importlib
import json
import os
import re
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

import core

ROUTES = []
for path in sorted(glob.glob(os.path.join(core.HERE, "routes_*.py"))):
    ROUTES += importlib.import_module(os.path.basename(path)[:-3]).ROUTES


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: %s %s\n" % (self.command, self.path))

    def _params(self):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type") or ""
        if "multipart/form-data" in ctype:
            params.update(core.parse_multipart(body, ctype))
        elif body:
            text = body.decode("utf-8", "replace")
            if "json" in ctype or text.lstrip()[:1] in ("{", "["):
                try:
                    parsed = json.loads(text)
                    if isinstance(parsed, dict):
                        params.update(parsed)
                    else:
                        params["_body"] = parsed
                except ValueError:
                    params["_body"] = text
            elif "x-www-form-urlencoded" in ctype or "=" in text:
                params.update({k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()})
            else:
                params["_body"] = text
        return re.sub(r"/+", "/", url.path).strip("/"), params

    def _send(self, code, payload):
        if isinstance(payload, core.Raw):
            data, ctype = payload.encode()
        else:
            data, ctype = json.dumps(payload, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def _handle(self):
        path, params = self._params()
        if path.startswith("_stub/records/"):
            return self._send(200, core.stored(path[len("_stub/records/"):]))
        for method, pattern, fn in ROUTES:
            m = re.fullmatch(pattern, path)
            if m and method == self.command:
                params.update(m.groupdict())
                return self._send(200, fn(params, self))
        self._send(404, core.fail("没有该接口: " + path))

    do_GET = _handle
    do_POST = _handle


class Server(ThreadingHTTPServer):
    # The app opens many connections at once (a screen's requests, the test's own); the default
    # backlog of 5 drops some of them for a second or more.
    request_queue_size = 128
    context = None

    def finish_request(self, request, client_address):
        # TLS: the handshake runs in the connection's own thread; done in accept, one client that
        # connects and stays silent would hold up every other.
        if self.context:
            request = self.context.wrap_socket(request, server_side=True)
        super().finish_request(request, client_address)


def serve(port, context=None):
    server = Server(("127.0.0.1", port), Handler)
    server.context = context
    threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
    settings = json.load(open(os.path.join(core.HERE, "settings.json")))
    for port in settings["http_ports"]:
        serve(port)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(core.HERE, "tls", "cert.pem"), os.path.join(core.HERE, "tls", "key.pem"))
    for port in settings["https_ports"]:
        serve(port, context)
    print("backend: listening on", settings["http_ports"], "and https", settings["https_ports"], flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
