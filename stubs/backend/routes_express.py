"""The courier part (module/express): courier SMS login and upload mode, goods types, consignment
forms and their photos (the fastdfs upload service), notices and their signing, the scan-login
confirmation and the identity check with video (certified). Couriers, goods types and notices are
held in data/express.json; forms, photos, signings and logins are stored as they come. These clients
are Retrofit services reading Gson beans, so every answer is Raw in the beans' shape."""
import base64
import binascii
import random
import threading
import time
import uuid

from core import Raw, load, send_sms, store, stored

DATA = load("express")
COURIERS = {c["phone"]: c for c in DATA["couriers"]}
BY_ID = {c["dbId"]: c for c in DATA["couriers"]}
CODE_TTL_MS = 5 * 60 * 1000

lock = threading.Lock()
used_codes = set()     # (phone, _time) of SMS codes already used for a login
photos = {}            # fid -> bytes of an uploaded photo
chuyu = {}             # token -> the number to read aloud in the identity video

FORM_FIELDS = ["employeeid", "employeeName", "orderNo", "senderIdNo", "senderName", "senderPhone",
               "producttype", "senderAddress", "senderAddressAuto", "receiverName", "receiverPhone",
               "receiverProvince", "receiverCity", "receiverArea", "receiverAddress"]
FORM_REQUIRED = ["employeeid", "orderNo", "senderIdNo", "senderName", "senderPhone", "senderAddress",
                 "receiverName", "receiverPhone", "receiverProvince", "receiverCity"]


def _now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def _page(items, p):
    try:
        index, size = max(int(p.get("pageIndex") or 1), 1), max(int(p.get("pageSize") or 10), 1)
    except ValueError:
        index, size = 1, 10
    return items[(index - 1) * size:index * size]


def valid_id_number(number):
    """Second-generation ID card number: 17 digits and the ISO 7064 check character."""
    number = (number or "").strip().upper()
    if len(number) != 18 or not number[:17].isdigit():
        return False
    weights = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]
    total = sum(int(d) * w for d, w in zip(number[:17], weights))
    return "10X98765432"[total % 11] == number[17]


# ---- login -------------------------------------------------------------------------------------

def check_phone(p, req):
    phone = (p.get("phone") or "").strip()
    if phone not in COURIERS:
        return Raw({"succ": False, "desc": "该手机号未登记为快递员"})
    send_sms(phone, "express_login")
    return Raw({"succ": True, "desc": "验证码已发送"})


def check_login(p, req):
    phone, code = (p.get("phone") or "").strip(), (p.get("postKey") or "").strip()
    courier = COURIERS.get(phone)
    if courier is None:
        return Raw({"succ": False, "desc": "该手机号未登记为快递员", "data": {"result": "登陆失败"}})
    sent = [s for s in stored("sms") if s["phone"] == phone and s["purpose"] == "express_login"]
    last = sent[-1] if sent else None
    with lock:
        if last is None or (phone, last["_time"]) in used_codes \
                or time.time() * 1000 - last["_time"] > CODE_TTL_MS:
            return Raw({"succ": False, "desc": "验证码失效", "data": {"result": "验证码失效"}})
        if last["code"] != code:
            return Raw({"succ": False, "desc": "验证码错误", "data": {"result": "验证码错误"}})
        used_codes.add((phone, last["_time"]))
    store("express/login", {"phone": phone, "dbId": courier["dbId"]})
    user = {k: courier[k] for k in ["accountAddress", "dbId", "gridid", "gridName", "homeAddress", "idCardNo",
                                    "name", "phone", "sex", "uploadDataMode"]}
    return Raw({"succ": True, "desc": "登陆成功", "data": {"result": "登陆成功", "user": user}})


def check_upload_mode(p, req):
    courier = COURIERS.get((p.get("phone") or "").strip())
    if courier is None:
        return Raw({"succ": False, "data": None})
    return Raw({"succ": True, "data": {"uploadDataMode": courier["uploadDataMode"]}})


# ---- consignment forms and photos ------------------------------------------------------------

def product_list(p, req):
    return Raw({"succ": True, "data": DATA["productTypes"]})


def save_form(p, req):
    missing = [n for n in FORM_REQUIRED if not str(p.get(n) or "").strip()]
    if missing:
        return Raw({"succ": False, "desc": "缺少参数 " + ",".join(missing), "data": None})
    if p["employeeid"] not in BY_ID:
        return Raw({"succ": False, "desc": "快递员不存在", "data": None})
    if len(p["senderIdNo"].strip()) != 18:
        return Raw({"succ": False, "desc": "身份证号码不正确", "data": None})
    form = {n: str(p.get(n) or "") for n in FORM_FIELDS}
    form.update(recordid=uuid.uuid4().hex, guid=uuid.uuid4().hex, createTime=_now())
    store("express/receive", form)
    return Raw({"succ": True, "desc": "保存成功", "data": {"recordid": form["recordid"], "guid": form["guid"]}})


def _forms():
    return {f["recordid"]: f for f in stored("express/receive")}


def upload_photo(p, req):
    record, kind = p.get("orderdbid") or "", p.get("type") or ""
    if record not in _forms():
        return Raw({"succ": False, "msg": "寄件单不存在"})
    if kind not in ("1", "2"):
        return Raw({"succ": False, "msg": "图片类型不正确"})
    try:
        data = base64.b64decode(p.get("base64") or "")
    except (binascii.Error, ValueError):
        data = b""
    if not data:
        return Raw({"succ": False, "msg": "图片为空"})
    ext = (p.get("extname") or "jpg").lower()
    fid = uuid.uuid4().hex
    with lock:
        photos[fid] = data
    store("express/photo", {"orderdbid": record, "type": kind, "extname": ext, "size": len(data),
                            "url": "jdcj_fastdfs_client/group1/M00/%s.%s" % (fid, ext)})
    return Raw({"succ": True, "msg": "上传成功"})


def photo_file(p, req):
    with lock:
        data = photos.get(p["fid"])
    return Raw(data or b"", "image/jpeg")


def receive_list(p, req):
    pics = {}
    for ph in stored("express/photo"):
        pics.setdefault(ph["orderdbid"], []).append(ph)
    forms = [f for f in stored("express/receive") if f["employeeid"] == (p.get("reveiverId") or "")]
    rows = []
    for f in reversed(forms):
        goods = [ph["url"] for ph in pics.get(f["recordid"], []) if ph["type"] == "1"]
        rows.append({"isUploadPic": "1" if goods else "0", "senderName": f["senderName"],
                     "senderAddress": f["senderAddress"], "orderNo": f["orderNo"],
                     "senderPhone": f["senderPhone"], "createTime": f["createTime"], "goodsPicUrlFds": goods})
    return Raw({"succ": True, "data": {"data": _page(rows, p)}})


# ---- notices ---------------------------------------------------------------------------------

def _signed():
    return {s["noticeReveiveRecordId"]: s for s in stored("express/sign")}


def notice_list(p, req):
    courier = BY_ID.get(p.get("reveiverId") or "")
    if courier is None:
        return Raw({"succ": True, "data": {"data": []}})
    signed = _signed()
    rows = []
    for n in sorted(DATA["notices"], key=lambda n: n["publishTime"], reverse=True):
        record = n["noticeId"] + "-" + courier["dbId"]
        sign = signed.get(record)
        rows.append(dict(n, noticeReveiveRecordId=record, reveiverId=courier["dbId"],
                         reveiveGridid=courier["gridid"], reveiveBranchid=courier["branchid"],
                         reveiveBranchName=courier["branchName"], isChecked="1" if sign else "0",
                         checkTime=sign["checkTime"] if sign else ""))
    return Raw({"succ": True, "data": {"data": _page(rows, p)}})


def notice_sign(p, req):
    record = p.get("noticeReveiveRecordId") or ""
    notice_id, _, receiver = record.partition("-")
    if receiver not in BY_ID or notice_id not in [n["noticeId"] for n in DATA["notices"]]:
        return Raw({"succ": False, "desc": "没有该公告"})
    with lock:
        if record in _signed():
            return Raw({"succ": False, "desc": "该公告已签收"})
        store("express/sign", {"noticeReveiveRecordId": record, "checkTime": _now()})
    return Raw({"succ": True, "desc": "签收成功"})


# ---- scan login and identity check ------------------------------------------------------------

def scan_login(p, req):
    if not (p.get("guid") or "").strip():
        return Raw({"succ": False, "code": "1", "msg": "请先登录"})
    store("express/scanlogin", {"token": p["token"], "guid": p["guid"]})
    return Raw({"succ": True, "code": "0", "msg": "登录成功"})


def send_sfzh(p, req):
    ok = valid_id_number(p.get("sfzh"))
    store("express/certified/sfzh", {"sfzh": p.get("sfzh") or "", "valid": ok})
    return Raw({"succ": ok, "msg": "" if ok else "身份证号码不正确"})


def get_chuyu(p, req):
    number = "%04d" % random.randint(0, 9999)
    with lock:
        chuyu[p.get("token") or ""] = number
    return Raw({"succ": True, "validate_data": number})


def get_result(p, req):
    with lock:
        expected = chuyu.get(p.get("token") or "")
    try:
        video = base64.b64decode(p.get("video") or "")
    except (binascii.Error, ValueError):
        video = b""
    if not valid_id_number(p.get("sfzh")):
        msg = "身份证号码不正确"
    elif not video:
        msg = "视频为空"
    elif expected is None or p.get("validate_data") != expected:
        msg = "朗读数字不一致"
    else:
        msg = ""
    store("express/certified/result", {"srName": p.get("srName") or "", "sfzh": p.get("sfzh") or "",
                                       "videoSize": len(video), "passed": not msg})
    return Raw({"succ": not msg, "msg": msg or "认证已提交"})


ROUTES = [
    ("POST", r"jdcj/api/expressemployee/checkPhone", check_phone),
    ("POST", r"jdcj/api/expressemployee/checkLogin", check_login),
    ("POST", r"jdcj/api/expressemployee/checkUploadDataMode", check_upload_mode),
    ("POST", r"jdcj/api/expressreceive/getproductList", product_list),
    ("POST", r"jdcj/api/expressreceive/save", save_form),
    ("POST", r"jdcj/api/expressreceive/getExpReceiveList", receive_list),
    ("POST", r"jdcj_fastdfs_client/api/fastdfs/upload", upload_photo),
    ("GET", r"jdcj_fastdfs_client/group1/M00/(?P<fid>[0-9a-f]+)\.\w+", photo_file),
    ("POST", r"jdcj/api/expnotice/getExpNoticeList", notice_list),
    ("POST", r"jdcj/api/expnotice/getExpNoticeSign", notice_sign),
    ("POST", r"apis/member/token/v1\.szyth/setToken/(?P<token>[^/]+)(?:/(?P<guid>[^/]+))?", scan_login),
    ("GET", r"szgawx/api/certified/sendSfzh", send_sfzh),
    ("GET", r"szgawx/api/certified/getChuyu", get_chuyu),
    ("POST", r"szgawx/api/certified/getResult", get_result),
]
