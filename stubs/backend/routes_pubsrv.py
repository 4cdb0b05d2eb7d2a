"""Public queries (module/pubsrv): vehicle violations, driving licences, binding cars and licences to
a user, residence permits. Answers come from data/pubsrv.json; bindings are stored under "bind"."""
import struct
import zlib

from core import Raw, fail, load, lock, ok, records, require, store

DATA = load("pubsrv")


def _same(a, b):
    return str(a or "").strip().upper() == str(b or "").strip().upper()


def _vehicle(lpn, vin):
    return next((v for v in DATA["vehicles"] if _same(v["lpn"], lpn) and _same(v["vin"], vin)), None)


def _license(number, fn):
    return next((d for d in DATA["licenses"] if _same(d["drivingLicense"], number) and _same(d["fn"], fn)), None)


def violation_vehicle(p, req):
    err = require(p, "license", "vin")
    if err:
        return fail(err)
    vehicle = _vehicle(p["license"], p["vin"])
    if vehicle is None:
        return fail("车辆信息不符，请检查车牌号码和车架号")
    base = "http://%s/econsole/api/violation/photo/" % req.headers.get("Host", "127.0.0.1")
    return ok([dict({k: v for k, v in item.items() if k != "photos"}, img=[base + n for n in item["photos"]])
               for item in vehicle["violations"]])


def violation_license(p, req):
    err = require(p, "drivingLicense", "fn")
    if err:
        return fail(err)
    found = _license(p["drivingLicense"], p["fn"])
    if found is None:
        return fail("驾驶证信息不符，请检查驾驶证号和档案编号")
    return ok({k: found[k] for k in ("name", "carType", "score", "validDate")})


def bind(p, req):
    """A car ({userId, lpn, vin}) or a licence ({userId, drivingLicense, fn}); answers the binding's id."""
    try:
        user = int(p.get("userId"))
    except (TypeError, ValueError):
        user = -1
    if user <= 0:
        return fail("请先登录")
    if p.get("lpn") is not None:
        err = require(p, "lpn", "vin")
        if err:
            return fail(err)
        if _vehicle(p["lpn"], p["vin"]) is None:
            return fail("车辆信息不符，请检查车牌号码和车架号")
        key = ("car", p["lpn"].strip().upper(), p["vin"].strip().upper())
    else:
        err = require(p, "drivingLicense", "fn")
        if err:
            return fail(err)
        if _license(p["drivingLicense"], p["fn"]) is None:
            return fail("驾驶证信息不符，请检查驾驶证号和档案编号")
        key = ("license", p["drivingLicense"].strip().upper(), p["fn"].strip().upper())
    with lock:
        bound = records.get("bind", [])
        if any(b["userId"] == user and tuple(b["key"]) == key for b in bound):
            return fail("该车辆已绑定" if key[0] == "car" else "该驾驶证已绑定")
        new_id = len(bound) + 1
    store("bind", {"id": new_id, "userId": user, "key": list(key)})
    return ok(new_id)


def residence_permit(p, req):
    num = str(p.get("num") or "").strip()
    if not num:
        return fail("请输入身份证号码")
    return ok([{k: v for k, v in permit.items() if k != "idNum"}
               for permit in DATA["permits"] if _same(permit["idNum"], num)])


def violation_photo(p, req):
    """A violation's photo: a plain image in a colour of its own."""
    if not any(p["photo"] in v["photos"] for car in DATA["vehicles"] for v in car["violations"]):
        return fail("没有该照片")
    rgb = zlib.crc32(p["photo"].encode()).to_bytes(4, "big")[:3]
    width, height = 160, 120
    rows = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))
    return Raw(png, "image/png")


ROUTES = [
    ("POST", r"econsole/api/query/violation/vehicle", violation_vehicle),
    ("POST", r"econsole/api/query/violation/license", violation_license),
    ("POST", r"econsole/api/bind", bind),
    ("GET", r"PMSelect/GetJZZInfo(?:/(?P<num>[^/]*))?", residence_permit),
    ("GET", r"econsole/api/violation/photo/(?P<photo>[\w-]+)", violation_photo),
]
