"""Login, registration, password reset, real-name and real-person checks and the profile
(module/profile, common.account.AccountModule, the lip-reading liveness screens).

Accounts: data/profile.json "users" at start, then the ones registered here (kept in memory).
A name and ID number are real when the population register (data/profile.json "persons") holds
them. Picture captchas, SMS codes (core.send_sms: records "sms") and lip-reading sessions are made
here and checked when they come back; captcha codes are kept under records "captcha" for a test or a
person to read. A login ties the device the app names (the "appcode" every call of the app carries)
to the account, across the new access tokens of later starts: the profile calls (updateUser,
mobile/rebind, userszx) act on that account until the device logs out.

Answers: the AbsRequest/ResultHandler calls get the envelope (ok/fail); the Retrofit and okhttp
clients get Raw in the shape they read ({succ, msg, data, statusCode|code}, {respData:{code}},
{code, data})."""
import base64
import hashlib
import hmac
import json
import random
import re
import secrets
import struct
import threading
import time
import uuid
import zlib

from core import Raw, check_sms, fail, load, ok, require, send_sms, store

DATA = load("profile")
PERSONS = {p["idNum"]: p["name"] for p in DATA["persons"]}
PASSWORD = re.compile(r"^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")
MOBILE = re.compile(r"^(?:\+?86)?1[3-9]\d{9}$")
MAX_PHONE_LOGIN_FAILURES = 5
RESET_TICKET_MS = 10 * 60 * 1000

lock = threading.RLock()
users = []            # account dicts (password included; never sent back)
sessions = {}         # device (appcode) -> guid of the account logged in on it
captchas = {}         # captcha uuid -> code
phone_failures = {}   # (phone, day) -> failed phone logins
reset_tickets = {}    # phone -> time its forgotten-password SMS code was checked
lip_sessions = {}     # sessionid -> {labels, labelsId, type}
faces = {}            # sha1 of a face image the lip-reading check gave -> used by a real-person check


def _now_ms():
    return int(time.time() * 1000)


def _add_user(fields):
    user = {"id": len(users) + 1, "guid": uuid.uuid4().hex, "loginId": "", "password": "", "mobile": "",
            "userType": "0", "userSrc": 0, "realName": "", "idCard": "", "orgId": "", "corporate": "",
            "smxx": "", "city": "", "address": "", "contacts": "", "email": "", "regTime": _now_ms(),
            "lastLoginTime": None, "mergedInto": None}
    user.update(fields)
    users.append(user)
    return user


for _u in DATA["users"]:
    _add_user(dict(_u))


# ---- checks ------------------------------------------------------------------------------------

def valid_id_number(number):
    """18-digit resident ID number (GB 11643): region, real birth date, ISO 7064 check character."""
    number = (number or "").strip().upper()
    if not re.fullmatch(r"[1-9]\d{16}[0-9X]", number):
        return False
    try:
        born = time.strptime(number[6:14], "%Y%m%d")
    except ValueError:
        return False
    if born.tm_year < 1900 or time.mktime(born) > time.time():
        return False
    weights = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]
    return "10X98765432"[sum(int(d) * w for d, w in zip(number[:17], weights)) % 11] == number[17]


CREDIT_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY"


def valid_credit_code(code):
    """Unified social credit code (GB 32100): 18 characters, the last a check character."""
    code = (code or "").strip().upper()
    if len(code) != 18 or any(c not in CREDIT_CHARS for c in code):
        return False
    weights = [1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28]
    total = sum(CREDIT_CHARS.index(c) * w for c, w in zip(code[:17], weights))
    return CREDIT_CHARS[(31 - total % 31) % 31] == code[17]


def _same_id(a, b):
    return bool(a) and bool(b) and a.strip().upper() == b.strip().upper()


def _real_person(name, id_number):
    return valid_id_number(id_number) and PERSONS.get((id_number or "").strip().upper()) == (name or "").strip()


def _active():
    return [u for u in users if u["mergedInto"] is None]


def _by_login(name):
    name = (name or "").strip()
    for u in _active():
        if name and name in (u["loginId"], u["mobile"]):
            return u
    return None


def _by_guid(guid):
    for u in _active():
        if guid and u["guid"] == guid:
            return u
    return None


def _registered(phone):
    return any(u["mobile"] == phone for u in _active())


def _session_user(p):
    return _by_guid(sessions.get(p.get("appcode") or ""))


def _bind(p, user):
    """Ties the device the request names to the account logged in."""
    sessions[p.get("appcode") or ""] = user["guid"]


def _appuser(u):
    """The account as AppUser reads it."""
    return {"id": u["id"], "guid": u["guid"], "loginId": u["loginId"], "type": int(u["userType"]),
            "unit": 0 if u["userType"] == "1" else 1, "userSrc": u["userSrc"], "realName": u["realName"],
            "idCard": u["idCard"], "mobile": u["mobile"], "smxx": u["smxx"], "address": u["address"],
            "contacts": u["contacts"], "email": u["email"], "corporate": u["corporate"], "orgId": u["orgId"],
            "regTime": u["regTime"]}


def _account_row(u):
    """An account as LoginBean.DataBean reads it (the merge dialogs)."""
    def day(ms):
        return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(ms / 1000)) if ms else None
    return {"guid": u["guid"], "loginName": u["loginId"], "status": "1" if u["smxx"] else "0",
            "telephone": u["mobile"], "createTime": day(u["regTime"]), "lastLoginTime": day(u["lastLoginTime"])}


def _duplicates(user):
    """Other active accounts with the same real-named ID number."""
    return [u for u in _active() if u is not user and u["smxx"] and _same_id(u["idCard"], user["idCard"])]


def _merge_into(keep):
    """The other accounts with keep's ID number are merged into keep and can no longer log in."""
    merged = []
    for u in _active():
        if u is not keep and _same_id(u["idCard"], keep["idCard"]):
            u["mergedInto"] = keep["guid"]
            merged.append(u["loginId"])
    store("account/merge", {"guid": keep["guid"], "merged": merged})
    return merged


def _logged_in(user, p, how):
    user["lastLoginTime"] = _now_ms()
    _bind(p, user)
    store("account/login", {"loginId": user["loginId"], "how": how})
    return _appuser(user)


def _captcha_ok(key, code):
    """Whether code answers the picture captcha key (a login uses it up: _use_captcha)."""
    with lock:
        return bool(key) and key in captchas and captchas[key].upper() == (code or "").strip().upper()


def _use_captcha(key):
    with lock:
        captchas.pop(key, None)


# ---- picture captcha -----------------------------------------------------------------------------

FONT = {  # 5x7 digits, one string of 5 bits a row
    "0": ["01110", "10001", "10011", "10101", "11001", "10001", "01110"],
    "1": ["00100", "01100", "00100", "00100", "00100", "00100", "01110"],
    "2": ["01110", "10001", "00001", "00010", "00100", "01000", "11111"],
    "3": ["11110", "00001", "00001", "01110", "00001", "00001", "11110"],
    "4": ["00010", "00110", "01010", "10010", "11111", "00010", "00010"],
    "5": ["11111", "10000", "11110", "00001", "00001", "10001", "01110"],
    "6": ["00110", "01000", "10000", "11110", "10001", "10001", "01110"],
    "7": ["11111", "00001", "00010", "00100", "01000", "01000", "01000"],
    "8": ["01110", "10001", "10001", "01110", "10001", "10001", "01110"],
    "9": ["01110", "10001", "10001", "01111", "00001", "00010", "01100"],
}


def _captcha_png(text, scale=3):
    """The code drawn in dark blue on light grey, with a little noise."""
    w, h = (len(text) * 6 + 2) * scale, 9 * scale
    rows = []
    rng = random.Random(text)
    for y in range(h):
        row = bytearray()
        for x in range(w):
            cx, cy = x // scale - 1, y // scale - 1
            i, col = divmod(cx, 6)
            on = 0 <= cy < 7 and 0 <= i < len(text) and col < 5 and FONT[text[i]][cy][col] == "1"
            if on:
                row += bytes((30, 60, 150))
            elif rng.random() < 0.06:
                row += bytes((150, 150, 150))
            else:
                row += bytes((235, 235, 235))
        rows.append(b"\x00" + bytes(row))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def captcha(p, req):
    code = "%04d" % random.randint(0, 9999)
    with lock:
        captchas[p["uuid"]] = code
    store("captcha", {"uuid": p["uuid"], "code": code})
    return Raw({"succ": True, "msg": "", "data": base64.b64encode(_captcha_png(code)).decode()})


# ---- login -------------------------------------------------------------------------------------

def send_login_sms(p, req):
    phone = (p.get("phoneNumber") or "").strip()
    if not MOBILE.fullmatch(phone):
        return Raw({"succ": False, "msg": "请输入正确的手机号"})
    if not _captcha_ok(p.get("verCodeKey"), p.get("verCode")):
        return Raw({"succ": False, "msg": "图形验证码错误"})
    if not _registered(phone):
        return Raw({"succ": False, "msg": "该手机号未注册"})
    send_sms(phone, "login")
    return Raw({"succ": True, "msg": "验证码已发送"})


def phone_login(p, req):
    """SMS login. statusCode: 211002 too many failures today, 211003 wrong code, 211004 number not
    registered, 21500 no real-named account has this number, 21501 several have it."""
    phone = (p.get("phoneNumber") or "").strip()
    day = time.strftime("%Y%m%d")
    with lock:
        if phone_failures.get((phone, day), 0) >= MAX_PHONE_LOGIN_FAILURES:
            return Raw({"succ": False, "statusCode": "211002", "msg": "抱歉，您超过最大的登录次数，次日凌晨后解封"})
        if not _captcha_ok(p.get("vercodeGuid"), p.get("verificationCode")) or not check_sms(phone, p.get("code"), "login"):
            phone_failures[(phone, day)] = phone_failures.get((phone, day), 0) + 1
            return Raw({"succ": False, "statusCode": "211003", "msg": "验证码错误"})
        _use_captcha(p.get("vercodeGuid"))
        accounts = [u for u in _active() if u["mobile"] == phone]
        if not accounts:
            return Raw({"succ": False, "statusCode": "211004", "msg": "该手机号未注册"})
        named = [u for u in accounts if u["smxx"]]
        if not named:
            return Raw({"succ": False, "statusCode": "21500", "msg": "未实名认证"})
        if len(named) > 1:
            return Raw({"succ": False, "statusCode": "21501", "msg": "存在实名认证用户,但不唯一"})
        return Raw({"succ": True, "statusCode": "200", "msg": "登录成功", "data": _logged_in(named[0], p, "phone")})


def accounts_of_card(p, req):
    """The accounts of an ID number, when one of them has the phone number (phone login merge)."""
    card, phone = (p.get("card") or "").strip(), (p.get("phone") or "").strip()
    with lock:
        found = [u for u in _active() if _same_id(u["idCard"], card)]
        if not any(u["mobile"] == phone for u in found):
            found = []
        return Raw({"succ": True, "msg": "", "data": [_account_row(u) for u in found]})


def merge_phone_login(p, req):
    phone = (p.get("phone") or "").strip()
    with lock:
        keep = _by_guid(p.get("guid"))
        if keep is None or not any(u["mobile"] == phone for u in _active() if _same_id(u["idCard"], keep["idCard"])):
            return Raw({"succ": False, "msg": "账号不存在", "data": None})
        _merge_into(keep)
        return Raw({"succ": True, "msg": "登录成功", "data": _logged_in(keep, p, "phone-merge")})


def account_login(p, req):
    """Account + password (AccountModule). Its failure texts are what AccountModule tells apart:
    密码过于简单, 当前用户未实名, 有重复身份证请合并 (then the message is the LoginBean of the accounts)."""
    with lock:
        if not _captcha_ok(p.get("vercodeGuid"), p.get("verificationCode")):
            return fail("图形验证码错误")
        _use_captcha(p.get("vercodeGuid"))
        user = _by_login(p.get("acountId"))
        if user is None or user["password"] != (p.get("PASSWORD") or ""):
            return fail("用户名或密码错误")
        if not PASSWORD.fullmatch(user["password"]):
            return fail("密码过于简单，请修改密码")
        if user["userType"] == "0" and not user["smxx"]:
            return fail("当前用户未实名认证")
        others = _duplicates(user)
        if others:
            return fail(json.dumps({"msg": "有重复身份证请合并", "data": [_account_row(u) for u in [user] + others]},
                                   ensure_ascii=False))
        return ok(_logged_in(user, p, "account"))


def merge_login_pwd(p, req):
    with lock:
        keep = _by_guid(p.get("guid"))
        if keep is None or not keep["smxx"]:
            return Raw({"succ": False, "msg": "账号不存在", "data": None})
        _merge_into(keep)
        return Raw({"succ": True, "msg": "登录成功", "data": _logged_in(keep, p, "account-merge")})


def unmerge(p, req):
    """Not the backend's: the accounts of profile.json are unmerged, so the seeded pair lisi /
    lisi2019 can be merged anew (by a test run, then by hand)."""
    seeded = {u["loginId"] for u in DATA["users"]}
    with lock:
        for u in users:
            if u["loginId"] in seeded:
                u["mergedInto"] = None
    return ok("合并已撤销")


def logout(p, req):
    with lock:
        user = _session_user(p)
        sessions.pop(p.get("appcode") or "", None)
    store("account/logout", {"loginId": user["loginId"] if user else "", "openId": p.get("openId") or ""})
    return ok("已退出登录")


# ---- SMS codes of the older screens (GetValidateCodeRequest) -------------------------------------

def send_mess(p, req):
    """type 1: re-bind to a new number, 2: register a number (also a changed profile number),
    3: reset the password of a registered number."""
    tel, kind = (p.get("tel") or "").strip(), str(p.get("type") or "")
    if not MOBILE.fullmatch(tel):
        return fail("手机号格式不正确")
    if kind not in ("1", "2", "3"):
        return fail("验证码类型不正确")
    if kind in ("1", "2") and _registered(tel):
        return fail("该手机号已注册")
    if kind == "3" and not _registered(tel):
        return fail("该手机号未注册")
    send_sms(tel, "sendMess:" + kind)
    return ok("验证码已发送")


# ---- registration --------------------------------------------------------------------------------

def send_reg_sms(p, req):
    phone = (p.get("phoneNumber") or "").strip()
    if not MOBILE.fullmatch(phone):
        return Raw({"succ": False, "msg": "手机号格式不正确"})
    if _registered(phone):
        return Raw({"succ": False, "msg": "该手机号已注册"})
    send_sms(phone, "register")
    return Raw({"succ": True, "msg": "验证码已发送，请注意查收"})


def _registration_error(p):
    """None, or the {succ, code, msg} answer of a registration that cannot go on."""
    err = require(p, "userName", "acountId", "password", "smscode")
    if err:
        return {"succ": False, "code": "211011", "msg": err}
    phone = p["acountId"].strip()
    if not check_sms(phone, p["smscode"], "register"):
        return {"succ": False, "code": "211013", "msg": "短信验证码不正确"}
    if not PASSWORD.fullmatch(p["password"]):
        return {"succ": False, "code": "211012", "msg": "密码须为8-16位字母和数字的组合"}
    if _by_login(p["userName"]) is not None:
        return {"succ": False, "code": "211010", "msg": "用户名已存在"}
    if _registered(phone):
        return {"succ": False, "code": "211014", "msg": "该手机号已注册"}
    return None


def reg_prepare(p, req):
    with lock:
        return Raw(_registration_error(p) or {"succ": True, "code": "200", "msg": "校验通过"})


def _register(p, fields):
    with lock:
        err = _registration_error(p)
        if err:
            return Raw(err)
        user = _add_user(dict(fields, loginId=p["userName"].strip(), password=p["password"],
                              mobile=p["acountId"].strip(), city=p.get("city") or "", userSrc=1,
                              address="-".join((p.get("city") or "").split("/"))))
        store("account/register", {"loginId": user["loginId"], "userType": user["userType"], "mobile": user["mobile"]})
        return Raw({"succ": True, "code": "200", "msg": "注册成功", "data": {"guid": user["guid"]}})


def register_person(p, req):
    if not (p.get("realName") or "").strip():
        return Raw({"succ": False, "code": "211011", "msg": "请输入真实姓名"})
    if not valid_id_number(p.get("idNum")):
        return Raw({"succ": False, "code": "211015", "msg": "身份证号不正确"})
    return _register(p, {"userType": "0", "realName": p["realName"].strip(), "idCard": p["idNum"].strip().upper(),
                         "contacts": p["realName"].strip()})


def register_company(p, req):
    if not (p.get("realName") or "").strip():
        return Raw({"succ": False, "code": "211011", "msg": "请输入企业名称"})
    if not valid_credit_code(p.get("idNum")):
        return Raw({"succ": False, "code": "211016", "msg": "统一社会信用代码不正确"})
    return _register(p, {"userType": "1", "realName": p["realName"].strip(), "orgId": p["idNum"].strip().upper(),
                         "corporate": (p.get("comPersonName") or "").strip()})


# ---- forgotten password --------------------------------------------------------------------------

def forget_check(p, req):
    """Personal: user name, real name and ID number; enterprise: user name, company, credit code."""
    with lock:
        user = _by_login(p.get("userName"))
        kind = str(p.get("userType") or "0")
        if user is None or user["userType"] != kind or user["realName"] != (p.get("name") or "").strip() \
                or not _same_id(user["orgId"] if kind == "1" else user["idCard"], p.get("idNum")):
            return Raw({"succ": False, "msg": "身份信息不匹配"})
        return Raw({"succ": True, "msg": "身份验证通过",
                    "data": {"id": user["guid"], "accountId": user["loginId"], "phone": user["mobile"]}})


def forget_send(p, req):
    phone = (p.get("phoneNumber") or "").strip()
    if not _registered(phone):
        return Raw({"succ": False, "msg": "该手机号未注册"})
    send_sms(phone, p.get("prefix") or "FORGET_PASSWORD_")
    return Raw({"succ": True, "msg": "验证码已发送，请注意查收"})


def forget_sms_check(p, req):
    phone = (p.get("phone") or "").strip()
    if not check_sms(phone, p.get("smsCode"), p.get("prefix") or "FORGET_PASSWORD_"):
        return Raw({"succ": False, "msg": "短信验证码不正确"})
    with lock:
        reset_tickets[phone] = _now_ms()
    return Raw({"succ": True, "msg": "验证通过"})


def forget_reset(p, req):
    """Only an account whose number passed the SMS check in the last 10 minutes."""
    with lock:
        user = _by_guid(p.get("guid"))
        if user is None or user["loginId"] != (p.get("acountId") or ""):
            return Raw({"succ": False, "msg": "账号不存在"})
        if _now_ms() - reset_tickets.get(user["mobile"], 0) > RESET_TICKET_MS:
            return Raw({"succ": False, "msg": "请先完成短信验证"})
        if not PASSWORD.fullmatch(p.get("newpassword") or ""):
            return Raw({"succ": False, "msg": "密码须为8-16位字母和数字的组合"})
        user["password"] = p["newpassword"]
        reset_tickets.pop(user["mobile"], None)
    store("account/reset", {"loginId": user["loginId"]})
    return Raw({"succ": True, "msg": "密码修改成功"})


# ---- profile -------------------------------------------------------------------------------------

def modify_password(p, req):
    with lock:
        user = _by_login(p.get("USERNAME"))
        if user is None or user["password"] != (p.get("OLDPASSWORD") or ""):
            return fail("原密码错误")
        if not PASSWORD.fullmatch(p.get("PASSWORD") or ""):
            return fail("密码须为8-16位字母和数字的组合")
        user["password"] = p["PASSWORD"]
    store("account/password", {"loginId": user["loginId"]})
    return ok("密码修改成功")


def update_user(p, req):
    with lock:
        user = _session_user(p)
        if user is None:
            return fail("登录已失效，请重新登录")
        err = require(p, "realName", "idCard", "address", "contacts", "mobile")
        if err:
            return fail(err)
        if user["userType"] == "0" and not valid_id_number(p["idCard"]):
            return fail("身份证号不正确")
        mobile = p["mobile"].strip()
        if mobile != user["mobile"]:
            if not MOBILE.fullmatch(mobile) or _registered(mobile):
                return fail("该手机号已注册")
            if not check_sms(mobile, p.get("checkCode"), "sendMess:2"):
                return fail("短信验证码不正确")
        changed_identity = user["realName"] != p["realName"].strip() or not _same_id(user["idCard"], p["idCard"])
        user.update(realName=p["realName"].strip(), idCard=p["idCard"].strip().upper(), address=p["address"].strip(),
                    contacts=p["contacts"].strip(), mobile=mobile)
        if changed_identity:
            user["smxx"] = ""
    store("account/profile", {"loginId": user["loginId"], "mobile": mobile})
    return ok("修改成功")


def rebind_mobile(p, req):
    with lock:
        user = _session_user(p)
        if user is None:
            return fail("登录已失效，请重新登录")
        new = (p.get("newTel") or "").strip()
        if not _same_id(user["idCard"] or user["orgId"], p.get("id")):
            return fail("证件号码与账号不符")
        if (p.get("oldTel") or "").strip() != user["mobile"]:
            return fail("原手机号与账号不符")
        if _registered(new):
            return fail("该手机号已注册")
        if not check_sms(new, p.get("code"), "sendMess:1"):
            return fail("短信验证码不正确")
        user["mobile"] = new
        for device in [d for d, g in sessions.items() if g == user["guid"]]:
            del sessions[device]
    store("account/rebind", {"loginId": user["loginId"], "mobile": new})
    return ok("重新绑定成功")


# ---- real-name and real-person checks ------------------------------------------------------------

def real_name(p, req):
    """The account (by the user name the screen shows, or else by guid) gets the name and ID number
    when the population register holds them."""
    with lock:
        user = _by_login(p.get("username")) if (p.get("username") or "").strip() else _by_guid(p.get("guid"))
        if user is None:
            return Raw({"succ": False, "msg": "账号不存在"})
        if not _real_person(p.get("name"), p.get("idcard")):
            return Raw({"succ": True, "msg": "认证失败：姓名与身份证号不一致"})
        user.update(realName=p["name"].strip(), idCard=p["idcard"].strip().upper(), smxx=user["smxx"] or "1")
    store("account/realName", {"loginId": user["loginId"]})
    return Raw({"succ": True, "msg": "认证成功"})


def face_compare(p, req):
    """Real-person check: the face must come from a passed lip-reading check (each face once) and
    the name and ID number must be the account's and in the population register."""
    face = re.sub(r"\s", "", p.get("faceImage") or "")
    try:
        digest = hashlib.sha1(base64.b64decode(face)).hexdigest() if face else ""
    except ValueError:
        digest = ""
    with lock:
        user = _by_guid(p.get("guid"))
        if user is None:
            return Raw({"respData": {"code": "2", "msg": "请先登录"}})
        if digest not in faces or faces[digest]:
            return Raw({"respData": {"code": "3", "msg": "活体检测未通过"}})
        if not _real_person(p.get("xm"), p.get("sfzh")) or not _same_id(user["idCard"], p.get("sfzh")) \
                or user["realName"] != (p.get("xm") or "").strip():
            return Raw({"respData": {"code": "1", "msg": "姓名或身份证号与账号不符"}})
        faces[digest] = True
        user["smxx"] = "2"
    store("account/realPerson", {"loginId": user["loginId"]})
    return Raw({"respData": {"code": "0", "msg": "认证通过"}})


def company_check(p, req):
    """Enterprise: the company and credit code of the account, and its legal person (ID card) in the
    population register."""
    with lock:
        user = _by_guid(p.get("guid"))
        if user is None or user["userType"] != "1":
            return Raw({"respData": {"code": "2", "msg": "请先以企业账号登录"}})
        if user["realName"] != (p.get("realName") or "").strip() or not _same_id(user["orgId"], p.get("idNum")):
            return Raw({"respData": {"code": "1", "msg": "企业名称或信用代码与账号不符"}})
        if str(p.get("comPersonType")) != "1" or not _real_person(p.get("comPersonName"), p.get("comPersonNumber")):
            return Raw({"respData": {"code": "1", "msg": "法人姓名与证件号码不一致"}})
        user.update(corporate=p["comPersonName"].strip(), smxx=user["smxx"] or "1")
    store("account/company", {"loginId": user["loginId"]})
    return Raw({"respData": {"code": "0", "msg": "认证通过"}})


def auth_status(p, req):
    """The personal center reports a check's result (1 real-name, 2 real-person) for the account it
    is signed in with (a person by ID number, an enterprise by its legal person); only a result the
    account has passed is taken."""
    with lock:
        user = _by_login(p.get("username"))
        result = str(p.get("result") or "")
        if user is None:
            return Raw({"succ": False, "msg": "账号不存在"})
        if not (_same_id(user["idCard"], p.get("sfzh")) if user["userType"] == "0"
                else user["corporate"] == (p.get("xm") or "").strip()):
            return Raw({"succ": False, "msg": "证件号码与账号不符"})
        passed = {"1": bool(user["smxx"]), "2": user["smxx"] == "2"}.get(result, False)
        if not passed:
            return Raw({"succ": False, "msg": "该账号未通过此项认证"})
    store("account/authStatus", {"loginId": user["loginId"], "result": result})
    return Raw({"succ": True, "msg": "认证状态已更新"})


# ---- the lip-reading service (lipcheck.example) --------------------------------------------------

def _signature(params, path, secret):
    text = path + "?" + "&".join("%s=%s" % (k, params[k]) for k in sorted(params))
    return base64.b64encode(hmac.new(secret.encode(), text.encode(), hashlib.sha256).digest()).decode()


def lip_labels(p, req):
    """Digits to read aloud, for a request signed with the app's secret."""
    secret = DATA["lipcheck_apps"].get(p.get("appKey") or "")
    params = {k: str(p[k]) for k in ("appKey", "len", "nonceStr") if k in p}
    if secret is None or not hmac.compare_digest(_signature(params, "/ai-cloud-facego-lip/lipreading/getlabel", secret),
                                                 p.get("sign") or ""):
        return Raw({"code": "-1", "msg": "签名错误", "data": None})
    try:
        count = min(max(int(p.get("len") or 4), 1), 8)
    except ValueError:
        count = 4
    session = {"labels": "".join(random.choice("0123456789") for _ in range(count)),
               "labelsId": secrets.token_hex(8), "type": "1", "sessionid": uuid.uuid4().hex}
    with lock:
        lip_sessions[session["sessionid"]] = session
    return Raw({"code": "0", "msg": "", "data": session})


def _face_png(video):
    """The face found in the video. Its stand-in: a 64x64 picture striped in colours taken from the
    video's digest, so each video gives its own face."""
    d = hashlib.sha1(video).digest()
    raw = b"".join(b"\x00" + d[(y // 8) * 2:(y // 8) * 2 + 3] * 64 for y in range(64))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def lip_reading(p, req):
    """code "1": the session's digits were asked for and a video came; data.faceImage is the face."""
    try:
        asked = json.loads(p.get("json") or "{}")
    except ValueError:
        asked = {}
    video = p.get("file")
    with lock:
        session = lip_sessions.pop(asked.get("sessionid") or "", None)
    if session is None or any(str(asked.get(k)) != session[k] for k in ("labels", "labelsId", "type")):
        return Raw({"code": "0", "errorInfo": "会话无效，请重新检测", "data": {"faceImage": ""}})
    if not isinstance(video, dict) or not video.get("size"):
        return Raw({"code": "0", "errorInfo": "没有收到视频", "data": {"faceImage": ""}})
    face = _face_png(video["_bytes"])
    with lock:
        faces[hashlib.sha1(face).hexdigest()] = False
    store("lipcheck/reading", {"sessionid": session["sessionid"], "video": video["size"]})
    return Raw({"code": "1", "errorInfo": "", "data": {"faceImage": base64.b64encode(face).decode()}})


ROUTES = [
    ("POST", r"apis/base/captcha/v1/(?P<uuid>[\w-]+)", captcha),
    ("POST", r"apis/wechatapi/api/users/sendsms-login", send_login_sms),
    ("POST", r"szgawx/api/account/phone-login-app", phone_login),
    ("GET", r"apis/member/v1\.szyth/card", accounts_of_card),
    ("POST", r"szgawx/api/account/mergePhoneLogin-app", merge_phone_login),
    ("GET", r"szgawx/api/account/wxAuth", account_login),
    ("POST", r"szgawx/api/account/merge-login-pwd-app", merge_login_pwd),
    ("GET", r"szgawx/api/personal/userszx", logout),
    ("GET", r"szgawx/api/account/sendMess", send_mess),
    ("POST", r"apis/member/v1\.szyth/reg/sendsms/szgaapp", send_reg_sms),
    ("POST", r"apis/member/v1\.szyth/register", reg_prepare),
    ("POST", r"apis/member/v1\.szyth/register/person", register_person),
    ("POST", r"apis/member/v1\.szyth/register/company", register_company),
    ("POST", r"apis/member/v1\.szyth/forgetPwd/check", forget_check),
    ("POST", r"apis/member/v1\.szyth/forgetPwd/msg/szgaapp", forget_send),
    ("POST", r"apis/member/v1\.szyth/forgetPwd/smsCode/check", forget_sms_check),
    ("POST", r"apis/member/v1\.szyth/forgetResetPwd", forget_reset),
    ("GET", r"szgawx/api/personal/modifyPassword", modify_password),
    ("POST", r"szgawx/api/personal/updateUser", update_user),
    ("POST", r"econsole/api/profile/mobile/rebind", rebind_mobile),
    ("POST", r"szgawx/api/account/realName", real_name),
    ("POST", r"szgawx/api/certifiedpersion/getResultforApp", face_compare),
    ("POST", r"szgawx/api/certifiedpersion/wxCompanyReal", company_check),
    ("POST", r"szgawx/api/certifiedpersion/appSzrrResult", auth_status),
    ("POST", r"live_check/getLabels", lip_labels),
    ("POST", r"live_check/lipreading", lip_reading),
    ("POST", r"_stub/unmerge", unmerge),
]
