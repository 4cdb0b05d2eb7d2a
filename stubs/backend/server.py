#!/usr/bin/env python3
"""Stand-in for the app's backend and the named services it calls (not available outside their
owners' networks). It runs on this machine and does the real work from what it is sent: it stores
what it is sent and answers queries from what it holds. Every answer is wrapped in the envelope
that com.dradador.pap.common.http.ResultHandler unwraps:
    {"status": "success" | "fail" | "full", "message": "...", "data": ...}
Plain HTTP on the ports in settings "http_ports", HTTPS on "https_ports" (certificate made by
start.sh). GET /_stub/records/<kind> lists what was stored under a kind, for a test or a person.
"""
import json
import os
import re
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))

records = {}          # kind -> list of stored dicts
lock = threading.Lock()


def ok(data=None, message=""):
    return {"status": "success", "message": message, "data": data}


def fail(message):
    return {"status": "fail", "message": message, "data": None}


def store(kind, item):
    with lock:
        item = dict(item)
        item["_time"] = int(time.time() * 1000)
        records.setdefault(kind, []).append(item)
    return item


def require(params, *names):
    missing = [n for n in names if not str(params.get(n, "")).strip()]
    return ("缺少参数 " + ",".join(missing)) if missing else None


# --- handlers: (params, request) -> envelope ---------------------------------------------------

def log_access(p, req):
    err = require(p, "appId", "osType")
    if err:
        return fail(err)
    store("log/access", p)
    return ok()


def log_use(p, req):
    err = require(p, "appId")
    if err:
        return fail(err)
    store("log/use", p)
    return ok()


ROUTES = [
    ("POST", r"econsole/api/log/access", log_access),
    ("POST", r"econsole/api/log/use", log_use),
]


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
        if body:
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
            elif "x-www-form-urlencoded" in ctype:
                params.update({k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()})
            else:
                params["_body"] = text
        return url.path.strip("/"), params

    def _send(self, code, payload):
        data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def _handle(self):
        path, params = self._params()
        if path.startswith("_stub/records/"):
            with lock:
                return self._send(200, records.get(path[len("_stub/records/"):], []))
        for method, pattern, fn in ROUTES:
            m = re.fullmatch(pattern, path)
            if m and method == self.command:
                params.update(m.groupdict())
                return self._send(200, fn(params, self))
        self._send(404, fail("没有该接口: " + path))

    do_GET = _handle
    do_POST = _handle


def serve(port, context=None):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if context:
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
    settings = json.load(open(os.path.join(HERE, "settings.json")))
    for port in settings["http_ports"]:
        serve(port)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "tls", "cert.pem"), os.path.join(HERE, "tls", "key.pem"))
    for port in settings["https_ports"]:
        serve(port, context)
    print("backend: listening on", settings["http_ports"], "and https", settings["https_ports"], flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
