"""Upgrade, feedback, app version history, app-market menu messages and the sign-in check that
other apps use. The upgrade package is a file held in data/ (misc.json "upgrade"
names it); its size and MD5 are worked out from the file itself, and it is served with ranges
so that an interrupted download can resume."""
import hashlib
import os
import re

import routes_profile
from core import HERE, Raw, fail, load, ok, require, store


def _apk_path():
    return os.path.join(HERE, "data", load("misc")["upgrade"]["file"])


def version_latest(p, req):
    info = load("misc")["upgrade"]
    with open(_apk_path(), "rb") as f:
        data = f.read()
    host = req.headers.get("Host") or "127.0.0.1:8380"
    return ok({
        "versionCode": info["versionCode"],
        "versionName": info["versionName"],
        "url": "http://%s/econsole/api/version/apk" % host,
        "size": len(data),
        "md5": hashlib.md5(data).hexdigest(),
        "remark": info["remark"],
    })


def _answer_with_status(req, code, headers):
    """The server answers 200; a range answer needs another status line and headers, so this
    request's send_response is replaced once."""
    send_response = type(req).send_response

    def send(_code, message=None):
        del req.send_response
        send_response(req, code)
        for name, value in headers:
            req.send_header(name, value)

    req.send_response = send


def version_apk(p, req):
    with open(_apk_path(), "rb") as f:
        data = f.read()
    ctype = "application/vnd.android.package-archive"
    rng = re.fullmatch(r"bytes=(\d+)-(\d*)", (req.headers.get("Range") or "").strip())
    if not rng:
        return Raw(data, ctype)
    start = int(rng.group(1))
    end = min(int(rng.group(2)), len(data) - 1) if rng.group(2) else len(data) - 1
    if start >= len(data) or start > end:
        _answer_with_status(req, 416, [("Content-Range", "bytes */%d" % len(data))])
        return Raw(b"", ctype)
    _answer_with_status(req, 206, [("Content-Range", "bytes %d-%d/%d" % (start, end, len(data)))])
    return Raw(data[start:end + 1], ctype)


def version_history(p, req):
    versions = load("misc")["history"].get(p["id"])
    if not versions:
        return fail("没有该应用的版本记录")
    return ok("\n".join("%s（%s）：%s" % (v["versionName"], v["date"], v["remark"])
                        for v in sorted(versions, key=lambda v: v["date"], reverse=True)))


def advice_add(p, req):
    err = require(p, "content", "contact")
    if err:
        return fail(err)
    store("advice", {k: p.get(k, "") for k in ("content", "contact", "loginId", "mobileType")})
    return ok()


def profile_auth(p, req):
    """Checks an account of routes_profile, the accounts the app's own login uses."""
    err = require(p, "loginId", "password")
    if err:
        return fail(err)
    with routes_profile.lock:
        user = routes_profile._by_login(p["loginId"])
        if user is None or user["password"] != p["password"]:
            return fail("用户名或密码错误")
    store("profile/auth", {"loginId": user["loginId"]})
    return ok(routes_profile._appuser(user))


def menu_message(p, req):
    message = load("misc")["menu_messages"].get(p["id"])
    if message is None:
        return fail("没有该菜单的内容")
    return ok(message)


ROUTES = [
    ("GET", r"econsole/api/version/latest", version_latest),
    ("GET", r"econsole/api/version/apk", version_apk),
    ("GET", r"econsole/api/version/history/(?P<id>[^/]+)", version_history),
    ("POST", r"econsole/api/advice/add", advice_add),
    ("POST", r"econsole/api/profile/auth", profile_auth),
    ("GET", r"econsole/api/appmarket/menu/(?P<id>\d+)", menu_message),
]
