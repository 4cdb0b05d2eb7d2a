"""Cases, matters and the older profile screens (module/banjian, module/matters, sys/ui
Matter*/MyConsultUI, profile/ui MyBusinessUI and what it opens, ForgetPwdUI, RegisterNewUI).

Data: data/matters.json. Every account (a user's guid) starts with its own copies of the sample
cases there, made the first time its cases are asked for; undo and rating change that account's
copies. Accidents belong to a user's id. Questions asked and appointments made are kept in memory
(appointments also under records "appointment"). Lists page by 10: cases answer {totals: page
count, list}, the guide and appointment matters {totalPage, list}, consultations {totals, list};
an empty guide, appointment or consultation list is the failure "没有数据", which those screens
show as no data. The asset pages (view/*.html) read the guide and send appointments with JSONP:
a "callback" parameter wraps the answer in a script. The older registration and password reset
act on the accounts of routes_profile."""
import copy
import datetime
import json
import re
import ssl
import struct
import threading
import uuid
import zlib

import routes_profile
from core import Raw, check_sms, fail, load, ok, require, store

DATA = load("matters")
PAGE = 10
STATUS = {"waiting": 2, "excuting": 4, "excuted": 8, "back": 0}   # ProjectNextStatus of each state
TABS = {"4": "waiting", "2": "excuting", "3": "excuted", "5": "back"}  # list type -> state; 1 all
ITEM_KEYS = ("ProjectGuid", "ProjectCaseName", "CreatorDate", "ProjectBillID", "type")

lock = threading.RLock()
cases = {}            # account guid -> its cases
questions = copy.deepcopy(DATA["questions"])
appointments = []


def _now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def _int(value, default):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return default


def _pages(items, index):
    """(page count, the rows of page index)."""
    index = max(_int(index, 1), 1)
    return (len(items) + PAGE - 1) // PAGE, items[(index - 1) * PAGE:index * PAGE]


def _base(req):
    """scheme://host:port the request came to (the photo addresses point back there)."""
    scheme = "https" if isinstance(req.connection, ssl.SSLSocket) else "http"
    return "%s://%s" % (scheme, req.headers.get("Host") or "127.0.0.1:8380")


def _png(seed, w, h):
    rgb = bytes(((seed * 53) % 200 + 30, (seed * 97) % 200 + 30, (seed * 31) % 200 + 30))
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    return Raw(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
               + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""), "image/png")


def _jsonp(p, answer):
    """The answer as a script calling p["callback"] when the page asked for one (JSONP)."""
    callback = p.get("callback") or ""
    if not re.fullmatch(r"[A-Za-z_$][\w$.]*", callback):
        return answer
    return Raw("%s(%s);" % (callback, json.dumps(answer, ensure_ascii=False)), "application/javascript; charset=utf-8")


# ---- my cases ------------------------------------------------------------------------------------

def _day_bound(text, end):
    """A search date "yyyy-MM-dd", maybe followed by 上午/下午, as a time bound (None when empty)."""
    text = (text or "").strip()
    if not text:
        return None
    try:
        day = datetime.datetime.strptime(text[:10], "%Y-%m-%d")
    except ValueError:
        return None
    half = text[10:].strip()
    if end:
        return day + datetime.timedelta(hours=12 if half == "上午" else 24)
    return day + datetime.timedelta(hours=12 if half == "下午" else 0)


def _account_cases(user):
    """The account's cases (with lock held), made from the samples on first use."""
    if user not in cases:
        cases[user] = []
        for sample in DATA["cases"]:
            c = {k: v for k, v in copy.deepcopy(sample).items() if k != "key"}
            c["ProjectGuid"] = "%s-%s" % (user, sample["key"])
            cases[user].append(c)
    return cases[user]


def case_list(p, req):
    kind = str(p.get("type") or "1")
    if kind != "1" and kind not in TABS:
        return fail("办件类型不正确")
    start, end = _day_bound(p.get("startdate"), False), _day_bound(p.get("enddate"), True)
    name = (p.get("casename") or "").strip()
    with lock:
        found = []
        user = (p.get("userid") or "").strip()
        for c in _account_cases(user) if user else []:
            if kind != "1" and c["status"] != TABS[kind]:
                continue
            made = datetime.datetime.strptime(c["CreatorDate"], "%Y-%m-%d %H:%M:%S")
            if (start and made < start) or (end and made >= end) or (name and name not in c["ProjectCaseName"]):
                continue
            found.append({k: c[k] for k in ITEM_KEYS})
    found.sort(key=lambda c: c["CreatorDate"], reverse=True)
    totals, rows = _pages(found, p.get("pageIndex"))
    return ok({"totals": totals, "list": rows})


def _case(guid, kind):
    for c in _account_cases(guid.rsplit("-", 2)[0]) if guid.count("-") >= 2 else []:
        if c["ProjectGuid"] == guid and (kind is None or c["type"] == kind):
            return c
    return None


def case_detail(p, req):
    with lock:
        c = _case(p["id"], p["type"])
        if c is None:
            return fail("办件不存在")
        info = {k: v for k, v in c.items() if k not in ("status", "plate")}
        info["ProjectNextStatus"] = STATUS[c["status"]]
        return ok(info)


def case_undo(p, req):
    err = require(p, "Prjid", "type")
    if err:
        return fail(err)
    with lock:
        c = _case(p["Prjid"], p["type"])
        if c is None:
            return fail("办件不存在")
        if c["IsUnDo"] == "1":
            return fail("该办件已撤销")
        if c["status"] != "waiting":
            return fail("该办件已受理，不能撤销")
        c["IsUnDo"] = "1"
        c["UpdateDate"] = _now()
    store("case/undo", {"ProjectGuid": c["ProjectGuid"]})
    return ok()


def case_rate(p, req):
    err = require(p, "prjid", "type")
    if err:
        return fail(err)
    grade = str(p.get("mydtype") or "")
    if grade not in ("1", "2", "3"):
        return fail("评价等级不正确")
    content = (p.get("mydcontent") or "").strip()
    if not content:
        return fail("请输入评价内容")
    with lock:
        c = _case(p["prjid"], p["type"])
        if c is None:
            return fail("办件不存在")
        if c["status"] != "excuted":
            return fail("办件未办结，不能评价")
        if c["Content"]:
            return fail("该办件已评价")
        c["Content"] = content
        for g in ("1", "2", "3"):
            c["Grade" + g] = "1" if g == grade else "0"
    store("case/rate", {"ProjectGuid": c["ProjectGuid"], "grade": grade, "content": content})
    return ok()


def _pass_case(guid):
    c = _case(guid, None)
    if c is None or c["status"] != "excuted" or c["ProjectCaseName"] != "货车临时通行证":
        return None
    return c


def pass_url(p, req):
    """The whole answer is the address of the truck pass picture."""
    with lock:
        if _pass_case(p["guid"]) is None:
            return fail("暂无通行证")
    return ok("%s/econsole/api/query/passport/file/%s.png" % (_base(req), p["guid"]))


def pass_file(p, req):
    with lock:
        c = _pass_case(p["guid"])
    if c is None:
        return fail("暂无通行证")
    return _png(sum(map(ord, c["plate"])), 400, 260)


# ---- matters guide, appointments, consultations --------------------------------------------------

def matter_list(p, req):
    """type "" every matter, "-1" the city bureau's, "2" a bureau's (bureausId) or one of its
    departments' (policeId); catalog and subject ("0" personal, "1" company) narrow it down."""
    kind = p.get("type") or ""
    found = []
    for m in DATA["matters"]:
        if kind == "-1" and m["bureau"]:
            continue
        if kind == "2" and (m["bureau"] != (p.get("bureausId") or "") or (p.get("policeId") and m["dept"] != p["policeId"])):
            continue
        if (p.get("catalog") and m["catalog"] != p["catalog"]) or (p.get("subject") and m["subject"] != p["subject"]):
            continue
        if (p.get("keyword") or "").strip() not in m["projectCaseName"]:
            continue
        found.append({"type": "-1" if not m["bureau"] else "2", "appCase": m["appCase"], "projectCaseName": m["projectCaseName"]})
    total, rows = _pages(found, p.get("pageIndex"))
    if not rows:
        return fail("没有数据")
    return ok({"totalPage": total, "list": rows})


def bureau_depts(p, req):
    depts = DATA["depts"].get(p["id"])
    return ok(depts) if depts else fail("没有数据")


def appointment_list(p, req):
    kind = str(p.get("appointmentType") or "0")
    keyword = (p.get("keyword") or "").strip()
    found = [{k: a[k] for k in ("YYType", "guid", "projectCaseDepGuid", "caseName")} for a in DATA["appointments"]
             if (kind == "0" or a["YYType"] == kind) and keyword in a["caseName"]]
    total, rows = _pages(found, p.get("pageIndex"))
    if not rows:
        return fail("没有数据")
    return ok({"totalPage": total, "list": rows})


def appointment_guide(p, req):
    for a in DATA["appointments"]:
        if a["guid"] == p["guid"] and a["YYType"] == p["type"]:
            return _jsonp(p, ok(dict(a["guide"], caseName=a["caseName"])))
    return _jsonp(p, fail("没有该事项的预约指南"))


def appointment_make(p, req):
    """An appointment from view/crj_reserve.html (crj) or view/query_tj_reserve.html (tj)."""
    kind = p["kind"]
    names = ("uid", "caseGuid", "name", "mobile", "date") + (("idCard",) if kind == "crj" else ("unit", "people"))
    err = require(p, *names)
    if err:
        return _jsonp(p, fail("请先登录" if not (p.get("uid") or "").strip() else err))
    matter = next((a for a in DATA["appointments"] if a["guid"] == p["caseGuid"]
                   and a["YYType"] == ("2" if kind == "crj" else "3")), None)
    if matter is None:
        return _jsonp(p, fail("预约事项不存在"))
    if not routes_profile.MOBILE.fullmatch(p["mobile"].strip()):
        return _jsonp(p, fail("手机号格式不正确"))
    if kind == "crj" and not routes_profile.valid_id_number(p["idCard"]):
        return _jsonp(p, fail("身份证号不正确"))
    if kind == "tj" and not 1 <= _int(p["people"], 0) <= 50:
        return _jsonp(p, fail("人数应为1至50人"))
    try:
        day = datetime.datetime.strptime(p["date"].strip(), "%Y-%m-%d").date()
    except ValueError:
        return _jsonp(p, fail("预约日期不正确"))
    if day <= datetime.date.today():
        return _jsonp(p, fail("请预约明天以后的日期"))
    who = (p.get("idCard") or p.get("unit")).strip().upper()
    with lock:
        if any(a["caseGuid"] == p["caseGuid"] and a["who"] == who and a["date"] == str(day) for a in appointments):
            return _jsonp(p, fail("该日期已有预约"))
        item = {"kind": kind, "caseGuid": p["caseGuid"], "unitGuid": p.get("unitGuid") or matter["projectCaseDepGuid"],
                "uid": p["uid"], "who": who, "name": p["name"].strip(), "mobile": p["mobile"].strip(),
                "date": str(day), "half": p.get("half") or "", "people": p.get("people") or ""}
        appointments.append(item)
    store("appointment", item)
    return _jsonp(p, ok({"date": str(day), "caseName": matter["caseName"]}, "预约成功"))


def ask_question(p, req):
    text = (p.get("msgtext") or "").strip()
    if not text:
        return fail("请输入您的问题")
    if len(text) > 1000:
        return fail("问题不能超过1000字")
    if not (p.get("uid") or "").strip():
        return fail("请先登录")
    with lock:
        q = {"guid": uuid.uuid4().hex, "uid": p["uid"], "context": text, "createTime": _now(), "answer": None}
        questions.append(q)
    store("consult/question", {"guid": q["guid"], "uid": q["uid"], "context": text})
    return ok()


def consult_list(p, req):
    keyword = (p.get("keyword") or "").strip()
    start, end = _day_bound(p.get("start_time"), False), _day_bound(p.get("end_time"), True)
    with lock:
        found = []
        for q in sorted(questions, key=lambda q: q["createTime"], reverse=True):
            made = datetime.datetime.strptime(q["createTime"], "%Y-%m-%d %H:%M:%S")
            if (p.get("user_id") and q["uid"] != p["user_id"]) or (p.get("question_id") and q["guid"] != p["question_id"]):
                continue
            if keyword not in q["context"] or (start and made < start) or (end and made >= end):
                continue
            found.append({k: q[k] for k in ("guid", "context", "createTime")})
    totals, rows = _pages(found, p.get("page_index"))
    if not rows:
        return fail("没有数据")
    return ok({"totals": totals, "list": rows})


def consult_answer(p, req):
    with lock:
        q = next((q for q in questions if q["guid"] == p["guid"]), None)
        if q is None:
            return fail("问题不存在")
        if not q["answer"]:
            return fail("此问题暂无回复")
        return ok(dict(q["answer"], guid=q["guid"]))


# ---- accidents -----------------------------------------------------------------------------------

def accident_history(p, req):
    """The user's accidents, newest first; start_date/end_date (yyyy-MM-dd) bound the time and
    card_num is the other party's licence number."""
    err = require(p, "user_id")
    if err:
        return fail(err)
    start, end = _day_bound(p.get("start_date"), False), _day_bound(p.get("end_date"), True)
    card = (p.get("card_num") or "").strip().upper()
    found = []
    for a in sorted(DATA["accidents"], key=lambda a: a["occurTime"], reverse=True):
        when = datetime.datetime.fromtimestamp(a["occurTime"] / 1000)
        if a["userId"] != p["user_id"] or (card and a["licenseB"] != card):
            continue
        if (start and when < start) or (end and when >= end):
            continue
        found.append(a)
    total, rows = _pages(found, p.get("page_index"))
    return ok({"totalPage": total, "list": rows})


def accident_photos(p, req):
    err = require(p, "user_id", "accident_id")
    if err:
        return fail(err)
    a = next((a for a in DATA["accidents"] if a["accidentId"] == p["accident_id"] and a["userId"] == p["user_id"]), None)
    if a is None:
        return fail("事故不存在")
    base = "%s/econsole/api/accident/photo/%s-" % (_base(req), a["accidentId"])
    return ok([{"photoType": t, "filePath": base + "%d.png" % t} for t in (3, 4)
               if (a["liabilityA"] if t == 3 else a["liabilityB"]) in (1, 2, 3)])


def accident_photo(p, req):
    a = next((a for a in DATA["accidents"] if a["accidentId"] == p["id"]), None)
    if a is None:
        return fail("图片不存在")
    return _png(a["id"] * 10 + int(p["side"]), 320, 240)


# ---- older registration and password reset -------------------------------------------------------

def register_submit(p, req):
    """jsondata: ALIASNAME (name), USERCODE (ID number), PASSWORD, USERNAME (mobile), validateCode
    (the SMS code of sendMess type 2), ADDRESS."""
    try:
        form = json.loads(p.get("jsondata") or "")
    except ValueError:
        return fail("注册信息格式不正确")
    mobile = (form.get("USERNAME") or "").strip()
    if not routes_profile.MOBILE.fullmatch(mobile):
        return fail("手机号格式不正确")
    if not 3 <= len(form.get("PASSWORD") or "") <= 20:
        return fail("密码应为3至20位")
    if not routes_profile.valid_id_number(form.get("USERCODE")):
        return fail("身份证号不正确")
    if not (form.get("ALIASNAME") or "").strip() or not (form.get("ADDRESS") or "").strip():
        return fail("请填写姓名和地址")
    with routes_profile.lock:
        if routes_profile._registered(mobile):
            return fail("该手机号已注册")
        if not check_sms(mobile, form.get("validateCode"), "sendMess:2"):
            return fail("验证码错误")
        user = routes_profile._add_user({"loginId": mobile, "mobile": mobile, "password": form["PASSWORD"],
                                         "realName": form["ALIASNAME"].strip(), "idCard": form["USERCODE"].strip().upper(),
                                         "address": form["ADDRESS"].strip(), "userSrc": 1})
    store("account/registersubmit", {"loginId": mobile})
    return ok({"guid": user["guid"]})


def pwd_reset(p, req):
    """The account whose login, mobile and ID number match gets the password Aa123456 once the SMS
    code (sendMess type 3) is right."""
    err = require(p, "phones", "username", "Usercards", "code")
    if err:
        return fail(err)
    with routes_profile.lock:
        user = routes_profile._by_login(p["username"])
        if user is None or user["mobile"] != p["phones"].strip() or not routes_profile._same_id(user["idCard"], p["Usercards"]):
            return fail("账号、手机号与身份证号不匹配")
        if not check_sms(user["mobile"], p["code"], "sendMess:3"):
            return fail("验证码错误")
        user["password"] = "Aa123456"
    store("account/pwd-reset", {"loginId": user["loginId"]})
    return ok("密码已重置")


ROUTES = [
    ("GET", r"econsole/api/matters/product/list", case_list),
    ("GET", r"econsole/api/matters/product/detail/(?P<id>[^/]+)/(?P<type>[^/]*)", case_detail),
    ("POST", r"econsole/api/matters/product/undo", case_undo),
    ("POST", r"econsole/api/matters/product/myd", case_rate),
    ("GET", r"econsole/api/query/passport/img/(?P<guid>[^/]+)", pass_url),
    ("GET", r"econsole/api/query/passport/file/(?P<guid>[^/]+)\.png", pass_file),
    ("GET", r"econsole/api/matters/page/case", matter_list),
    ("GET", r"econsole/api/query/bureau-depts/(?P<id>[^/]+)", bureau_depts),
    ("GET", r"econsole/api/matters/page/appointment", appointment_list),
    ("GET", r"econsole/api/matters/guide/reservation/(?P<type>[^/]+)/(?P<guid>[^/]+)", appointment_guide),
    ("GET", r"econsole/api/matters/appointment/(?P<kind>crj|tj)", appointment_make),
    ("POST", r"econsole/api/matters/appointment/(?P<kind>crj|tj)", appointment_make),
    ("POST", r"econsole/api/matters/ask/question", ask_question),
    ("GET", r"econsole/api/matters/page/consult", consult_list),
    ("GET", r"econsole/api/matters/consult/answer/(?P<guid>[^/]+)", consult_answer),
    ("POST", r"econsole/api/accident/history", accident_history),
    ("POST", r"econsole/api/accident/accidentphotos", accident_photos),
    ("GET", r"econsole/api/accident/photo/(?P<id>[\w-]+)-(?P<side>[34])\.png", accident_photo),
    ("POST", r"szgawx/api/account/registersubmit", register_submit),
    ("POST", r"szgawx/api/account/pwd/reset", pwd_reset),
]
