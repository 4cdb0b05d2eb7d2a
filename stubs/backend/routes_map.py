"""Map search, move car: the geo service (testapi.geo-service.example: poi/convert,
poi/category), the police office directory (econsole/api/query/office-info) and the move-car
service (api.movecar.example:8090 car types; econsole/api/movecar/movecargaforad requests).

Police points (data/map.json "police_points") are held in WGS84. poi/convert turns a Baidu
(bd09ll) point into WGS84; poi/category finds the points of the asked categories within the given
distance of a WGS84 point, nearest first, one page at a time. Move-car requests arrive with their
fields DES-encrypted (DES/ECB/PKCS5, Base64) with the key in data/map.json "movecar.desKey", the
same key as the app's SimpleDesGA; they are decrypted, checked and stored under "movecar".
The geo service answers without the envelope: {"success": bool, ...} with poiInfo and geometry as
JSON text, {"errorCode", "errorMsg"} on failure.
"""
import base64
import json
import math
import re

from core import Raw, fail, load, ok, store

# ---- DES (FIPS 46-3), decryption only ----
_IP = [58,50,42,34,26,18,10,2,60,52,44,36,28,20,12,4,62,54,46,38,30,22,14,6,64,56,48,40,32,24,16,8,
       57,49,41,33,25,17,9,1,59,51,43,35,27,19,11,3,61,53,45,37,29,21,13,5,63,55,47,39,31,23,15,7]
_FP = [40,8,48,16,56,24,64,32,39,7,47,15,55,23,63,31,38,6,46,14,54,22,62,30,37,5,45,13,53,21,61,29,
       36,4,44,12,52,20,60,28,35,3,43,11,51,19,59,27,34,2,42,10,50,18,58,26,33,1,41,9,49,17,57,25]
_E = [32,1,2,3,4,5,4,5,6,7,8,9,8,9,10,11,12,13,12,13,14,15,16,17,16,17,18,19,20,21,20,21,22,23,24,25,
      24,25,26,27,28,29,28,29,30,31,32,1]
_P = [16,7,20,21,29,12,28,17,1,15,23,26,5,18,31,10,2,8,24,14,32,27,3,9,19,13,30,6,22,11,4,25]
_PC1 = [57,49,41,33,25,17,9,1,58,50,42,34,26,18,10,2,59,51,43,35,27,19,11,3,60,52,44,36,
        63,55,47,39,31,23,15,7,62,54,46,38,30,22,14,6,61,53,45,37,29,21,13,5,28,20,12,4]
_PC2 = [14,17,11,24,1,5,3,28,15,6,21,10,23,19,12,4,26,8,16,7,27,20,13,2,
        41,52,31,37,47,55,30,40,51,45,33,48,44,49,39,56,34,53,46,42,50,36,29,32]
_SHIFTS = [1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1]
_S = [
 [14,4,13,1,2,15,11,8,3,10,6,12,5,9,0,7,0,15,7,4,14,2,13,1,10,6,12,11,9,5,3,8,4,1,14,8,13,6,2,11,15,12,9,7,3,10,5,0,15,12,8,2,4,9,1,7,5,11,3,14,10,0,6,13],
 [15,1,8,14,6,11,3,4,9,7,2,13,12,0,5,10,3,13,4,7,15,2,8,14,12,0,1,10,6,9,11,5,0,14,7,11,10,4,13,1,5,8,12,6,9,3,2,15,13,8,10,1,3,15,4,2,11,6,7,12,0,5,14,9],
 [10,0,9,14,6,3,15,5,1,13,12,7,11,4,2,8,13,7,0,9,3,4,6,10,2,8,5,14,12,11,15,1,13,6,4,9,8,15,3,0,11,1,2,12,5,10,14,7,1,10,13,0,6,9,8,7,4,15,14,3,11,5,2,12],
 [7,13,14,3,0,6,9,10,1,2,8,5,11,12,4,15,13,8,11,5,6,15,0,3,4,7,2,12,1,10,14,9,10,6,9,0,12,11,7,13,15,1,3,14,5,2,8,4,3,15,0,6,10,1,13,8,9,4,5,11,12,7,2,14],
 [2,12,4,1,7,10,11,6,8,5,3,15,13,0,14,9,14,11,2,12,4,7,13,1,5,0,15,10,3,9,8,6,4,2,1,11,10,13,7,8,15,9,12,5,6,3,0,14,11,8,12,7,1,14,2,13,6,15,0,9,10,4,5,3],
 [12,1,10,15,9,2,6,8,0,13,3,4,14,7,5,11,10,15,4,2,7,12,9,5,6,1,13,14,0,11,3,8,9,14,15,5,2,8,12,3,7,0,4,10,1,13,11,6,4,3,2,12,9,5,15,10,11,14,1,7,6,0,8,13],
 [4,11,2,14,15,0,8,13,3,12,9,7,5,10,6,1,13,0,11,7,4,9,1,10,14,3,5,12,2,15,8,6,1,4,11,13,12,3,7,14,10,15,6,8,0,5,9,2,6,11,13,8,1,4,10,7,9,5,0,15,14,2,3,12],
 [13,2,8,4,6,15,11,1,10,9,3,14,5,0,12,7,1,15,13,8,10,3,7,4,12,5,6,11,0,14,9,2,7,11,4,1,9,12,14,2,0,6,10,13,15,3,5,8,2,1,14,7,4,10,8,13,15,12,9,0,3,5,6,11]]


def _perm(value, table, width):
    out = 0
    for pos in table:
        out = (out << 1) | ((value >> (width - pos)) & 1)
    return out


def _subkeys(key):
    k = _perm(int.from_bytes(key, "big"), _PC1, 64)
    c, d = k >> 28, k & 0xFFFFFFF
    keys = []
    for s in _SHIFTS:
        c = ((c << s) | (c >> (28 - s))) & 0xFFFFFFF
        d = ((d << s) | (d >> (28 - s))) & 0xFFFFFFF
        keys.append(_perm((c << 28) | d, _PC2, 56))
    return keys


def _block(block, keys):
    v = _perm(int.from_bytes(block, "big"), _IP, 64)
    l, r = v >> 32, v & 0xFFFFFFFF
    for k in keys:
        x = _perm(r, _E, 32) ^ k
        f = 0
        for i in range(8):
            six = (x >> (42 - 6 * i)) & 0x3F
            f = (f << 4) | _S[i][(((six & 0x20) >> 4) | (six & 1)) * 16 + ((six >> 1) & 0xF)]
        l, r = r, l ^ _perm(f, _P, 32)
    return _perm((r << 32) | l, _FP, 64).to_bytes(8, "big")


def des_ecb_decrypt(key, data):
    """DES/ECB/PKCS5Padding"""
    keys = _subkeys(key)[::-1]
    out = b"".join(_block(data[i:i + 8], keys) for i in range(0, len(data), 8))
    pad = out[-1] if out else 0
    if not 1 <= pad <= 8 or out[-pad:] != bytes([pad]) * pad:
        raise ValueError("bad padding")
    return out[:-pad]


# ---- coordinates: WGS84 <-> GCJ-02 <-> BD-09 ----
_A = 6378245.0
_EE = 0.00669342162296594323
_X_PI = math.pi * 3000.0 / 180.0
_EARTH = 6371008.8


def _in_china(lat, lng):
    return 72.004 <= lng <= 137.8347 and 0.8293 <= lat <= 55.8271


def _wgs_to_gcj(lat, lng):
    if not _in_china(lat, lng):
        return lat, lng
    x, y = lng - 105.0, lat - 35.0
    d_lat = (-100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * math.sqrt(abs(x))
             + (20.0 * math.sin(6.0 * x * math.pi) + 20.0 * math.sin(2.0 * x * math.pi)) * 2.0 / 3.0
             + (20.0 * math.sin(y * math.pi) + 40.0 * math.sin(y / 3.0 * math.pi)) * 2.0 / 3.0
             + (160.0 * math.sin(y / 12.0 * math.pi) + 320 * math.sin(y * math.pi / 30.0)) * 2.0 / 3.0)
    d_lng = (300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * math.sqrt(abs(x))
             + (20.0 * math.sin(6.0 * x * math.pi) + 20.0 * math.sin(2.0 * x * math.pi)) * 2.0 / 3.0
             + (20.0 * math.sin(x * math.pi) + 40.0 * math.sin(x / 3.0 * math.pi)) * 2.0 / 3.0
             + (150.0 * math.sin(x / 12.0 * math.pi) + 300.0 * math.sin(x / 30.0 * math.pi)) * 2.0 / 3.0)
    rad = math.radians(lat)
    magic = 1 - _EE * math.sin(rad) ** 2
    d_lat = (d_lat * 180.0) / ((_A * (1 - _EE)) / (magic * math.sqrt(magic)) * math.pi)
    d_lng = (d_lng * 180.0) / (_A / math.sqrt(magic) * math.cos(rad) * math.pi)
    return lat + d_lat, lng + d_lng


def _gcj_to_wgs(lat, lng):
    """Inverse of _wgs_to_gcj by fixed-point iteration (well under a metre)."""
    w_lat, w_lng = lat, lng
    for _ in range(10):
        g_lat, g_lng = _wgs_to_gcj(w_lat, w_lng)
        w_lat, w_lng = w_lat - (g_lat - lat), w_lng - (g_lng - lng)
    return w_lat, w_lng


def _bd_to_gcj(lat, lng):
    x, y = lng - 0.0065, lat - 0.006
    z = math.sqrt(x * x + y * y) - 0.00002 * math.sin(y * _X_PI)
    theta = math.atan2(y, x) - 0.000003 * math.cos(x * _X_PI)
    return z * math.sin(theta), z * math.cos(theta)


def _distance(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    h = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * _EARTH * math.asin(min(1.0, math.sqrt(h)))


def _point(text):
    """"x,y" (longitude,latitude) -> (lat, lng), or None."""
    try:
        x, y = [float(v) for v in str(text or "").split(",")]
    except ValueError:
        return None
    if not (-180 <= x <= 180 and -90 <= y <= 90):
        return None
    return y, x


def _geo_error(code, message):
    return Raw({"success": False, "errorCode": code, "errorMsg": message})


# ---- geo service ----
def poi_convert(p, req):
    point = _point(p.get("geometry"))
    if point is None:
        return _geo_error(1100, "geometry 参数错误")
    if not _in_china(*point):
        return _geo_error(1200, "坐标超出服务范围")
    lat, lng = _gcj_to_wgs(*_bd_to_gcj(*point))
    return Raw({"success": True, "geometry": json.dumps({"x": round(lng, 7), "y": round(lat, 7)})})


def poi_category(p, req):
    point = _point(p.get("geometry"))
    categories = [c for c in str(p.get("categoryId") or "").split(";") if c]
    try:
        distance = float(p.get("distance"))
        index = int(p.get("index") or 0)
        length = int(p.get("length") or 10)
    except (TypeError, ValueError):
        distance = index = length = -1
    if point is None or not categories or distance < 0 or index < 0 or length <= 0:
        return _geo_error(1100, "参数错误")
    lat, lng = point
    found = []
    for poi in load("map")["police_points"]:
        if poi["category"] in categories:
            d = _distance(lat, lng, poi["y"], poi["x"])
            if d <= distance:
                found.append((d, poi))
    found.sort(key=lambda item: item[0])
    page = [{"id": poi["id"], "name": poi["name"], "fullAddress": poi["fullAddress"],
             "geometry": {"x": poi["x"], "y": poi["y"]}} for _, poi in found[index:index + length]]
    if not page:
        return _geo_error(1300, "no poi found")
    return Raw({"success": True, "poiInfo": json.dumps({"pois": page, "total": len(found)}, ensure_ascii=False)})


def office_info(p, req):
    name = str(p.get("name") or "").strip()
    for poi in load("map")["police_points"]:
        if poi["name"] == name:
            return ok({"Phone": poi["phone"], "StreetAdd": poi["streetAddress"]})
    return fail("暂无信息")


# ---- move car ----
def car_types(p, req):
    return ok(load("map")["movecar"]["carTypes"])


def move_car(p, req):
    data = load("map")["movecar"]
    key = data["desKey"].encode("utf-8")
    fields = {}
    for name in ("address", "tel", "carNo", "carTypeId"):
        value = p.get(name)
        if not isinstance(value, str) or not value.strip():
            return fail("缺少参数 " + name)
        try:
            fields[name] = des_ecb_decrypt(key, base64.b64decode(value)).decode("utf-8").strip()
        except (ValueError, UnicodeDecodeError):
            return fail("数据解密失败: " + name)
    photo = p.get("carfile")
    if not isinstance(photo, dict) or not photo.get("size"):
        return fail("请上传车辆照片")
    types = {t["code"]: t["name"] for t in data["carTypes"]}
    if fields["carTypeId"] not in types:
        return fail("车型不存在")
    if not re.fullmatch(r"苏E[A-HJ-NP-Z0-9]{5,6}", fields["carNo"]):
        return fail("车牌号格式错误")
    if not re.fullmatch(r"1[3-9]\d{9}", fields["tel"]):
        return fail("手机号格式错误")
    if not fields["address"]:
        return fail("缺少位置信息")
    fields["carType"] = types[fields["carTypeId"]]
    fields["carfile"] = photo
    store("movecar", fields)
    return ok()


ROUTES = [
    ("GET", r"test/poi/convert", poi_convert),
    ("GET", r"test/poi/category", poi_category),
    ("POST", r"econsole/api/query/office-info", office_info),
    ("GET", r"api-v7\.0\.1/ws/movecar/getCarTypeGA", car_types),
    ("POST", r"econsole/api/movecar/movecargaforad", move_car),
]
