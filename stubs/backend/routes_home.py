"""The start and the home portal: the access token, police bureaus and catalogs, the
plugin list and its search (with each plugin's icon), the monitor points with their pictures, and
the auto-login's user query (over routes_profile's accounts). Data: data/home.json. Icons and
pictures are named there by path; answers give them as full addresses on the host the request
came to."""
import secrets
import struct
import zlib

from core import Raw, fail, load, ok, require, store

TOKEN_SECONDS = 7200


def token(p, req):
    access = secrets.token_hex(16)
    store("token", {"access_token": access, "appcode": p.get("appcode") or ""})
    return ok({"access_token": access, "expires_in": TOKEN_SECONDS})


def police_bureaus(p, req):
    return ok(load("home")["bureaus"])


def police_catalogs(p, req):
    return ok(load("home")["catalogs"])


def _host(req):
    return req.headers.get("Host") or "127.0.0.1:8380"


def plugins(p, req):
    """cate 0 or empty: every category; pcc empty: every column; title: part of the title."""
    cate = str(p.get("cate") or "0")
    pcc = str(p.get("pcc") or "")
    title = (p.get("title") or "").strip()
    found = []
    for app in load("home")["plugins"]:
        if cate != "0" and str(app["cate"]) != cate:
            continue
        if pcc and str(app["pcc"]) != pcc:
            continue
        if title and title not in app["title"]:
            continue
        found.append(dict(app, icon="http://%s/szgawx/app/icon/%d.png" % (_host(req), app["id"])))
    return ok(found)


def _png(seed, w, h):
    rgb = bytes(((seed * 67) % 200 + 30, (seed * 131) % 200 + 30, (seed * 29) % 200 + 30))
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)

    return Raw(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
               + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""), "image/png")


def plugin_icon(p, req):
    """A solid icon, its colour worked out from the plugin id."""
    if not any(app["id"] == int(p["id"]) for app in load("home")["plugins"]):
        return fail("图标不存在")
    return _png(int(p["id"]), 48, 48)


def monitors(p, req):
    return ok([dict(m, imageUrl="http://%s/econsole/api/query/monitors/%s.png" % (_host(req), m["id"]))
               for m in load("home")["monitors"]])


def monitor_picture(p, req):
    """The camera's picture: a solid image, its colour worked out from the point's place."""
    ids = [m["id"] for m in load("home")["monitors"]]
    if p["id"] not in ids:
        return fail("监控点不存在")
    return _png(ids.index(p["id"]) + 7, 320, 180)


def query_user_info(p, req):
    """Auto-login at start (Retrofit, no envelope): the account (routes_profile's accounts) of the
    saved user name; a password, when one was saved (not after a login by SMS code), must match.
    Each query is kept (user name, whether a password came, the outcome)."""
    import routes_profile
    err = require(p, "username")
    if err:
        return Raw({"succ": False, "msg": err, "data": None})
    user = routes_profile._by_login(p["username"])
    found = user is not None and not (p.get("password") and user["password"] != p["password"])
    store("account/queryUserInfo", {"username": p["username"], "withPassword": bool(p.get("password")),
                                    "succ": found})
    if not found:
        return Raw({"succ": False, "msg": "用户名或密码错误", "data": None})
    return Raw({"succ": True, "msg": "", "data": routes_profile._appuser(user)})


ROUTES = [
    ("GET", r"szgawx/api/token", token),
    ("GET", r"econsole/api/query/police-bureaus", police_bureaus),
    ("GET", r"econsole/api/query/police-catalogs", police_catalogs),
    ("GET", r"(?:szgawx|portal)/app/wx/getAppPlugins", plugins),
    ("GET", r"szgawx/app/icon/(?P<id>\d+)\.png", plugin_icon),
    ("GET", r"econsole/api/query/monitors", monitors),
    ("GET", r"econsole/api/query/monitors/(?P<id>[\w-]+)\.png", monitor_picture),
    ("POST", r"apis/szgawx/api/account/queryUserInfo-app", query_user_info),
]
